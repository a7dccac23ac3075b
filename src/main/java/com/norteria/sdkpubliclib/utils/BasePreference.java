/*
 * Wraps one private SharedPreferences file so the whole SDK reads and writes the same shared
 * config. Each getter has a fixed fallback for a missing key: false for booleans unless a default
 * is given, 0 for ints, and the empty string for strings.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk 的公共配置，存在 NorteriaConfig 里
 */
public class BasePreference {
    private static final String FILE_NAME = "NorteriaConfig";
    private final SharedPreferences sp;

    public BasePreference(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a read
     * right after this sees the new value.
     */
    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
