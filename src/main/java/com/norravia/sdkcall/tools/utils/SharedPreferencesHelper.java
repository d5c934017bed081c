package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;

/**
 * One named preference file holding values of any plain type (String, Integer, Boolean, Long,
 * Float); a value is read back with the type it was stored with.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Passing null clears the key, so put can also remove.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, Double and Short included, is stored as its text and read back as
            // a String. For example, 1.5d comes back as "1.5".
            editor.putString(key, value.toString());
        }
        // The new value is readable at once; the file is written later.
        editor.apply();
    }

    /**
     * The stored value, or defaultValue when the key is absent.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        // The value has the type it was stored with, not the type of defaultValue, so the caller
        // casts it.
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Drops the quick-login pair, so the next start has no cached login.
     */
    public void clearLogin() {
        // Both keys go in one edit, so they are removed together.
        sp.edit().remove(NorraViaCommon.SHARED_LOGIN_TOKEN).remove(NorraViaCommon.SHARED_LOGIN_UID).apply();
    }
}
