/*
 * Thin typed wrapper over one private SharedPreferences file. Each call reopens it by name, and
 * the framework returns its cached instance. Writes go out with apply, and missing keys read as
 * false, 0 or the empty string.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上报缓存都存在同一个配置文件里
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "dlog_sdk_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a process kill before the write can lose it.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
