/*
 * Thin wrapper over one SharedPreferences file per name. Each getInstance call builds a new
 * wrapper from the application context. Writes go through apply, so they return at once and reach
 * disk in the background.
 */
package com.taltator.norravia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;

/**
 * SharedPreferences by file name; the unnamed instance is the SDK's own file
 * (SdkConfig.FILE_NAME_SINGLE). Missing keys read as "", 0, 0L or false unless a default is given.
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        // MODE_PRIVATE keeps the file readable only by this app; the platform caches preferences
        // per name, so building a wrapper per call stays cheap.
        sp = GameApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(SdkConfig.FILE_NAME_SINGLE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        // apply updates memory at once, so a read right after sees the new value even before the
        // disk write finishes.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // Reading a key stored with another type throws ClassCastException, e.g. a key written by
        // put(key, 5) and then read with getString.
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * True for a key of any stored type, so it does not show that a typed read will succeed.
     */
    public boolean isContain(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
