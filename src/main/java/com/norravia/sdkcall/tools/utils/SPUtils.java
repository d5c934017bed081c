package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store of its own ("norravia_sp"), apart from the account preferences, so clearing
 * the account keeps these values.
 */
public class SPUtils {
    /**
     * Built on first getInstance call.
     */
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils() {
        // Needs Utils.init to have run first: getApp() is null until then, and this line would
        // throw.
        sp = Utils.getApp().getSharedPreferences("norravia_sp", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply keeps the new value in memory at once, so a read right after sees it, and writes
        // the file later.
        sp.edit().putString(key, value).apply();
    }
}
