/*
 * Sends all SDK logs under one tag. String.valueOf turns a null message into the text "null"
 * before it reaches Log.
 */
package com.qq.gdt.action.util;

import android.util.Log;

/**
 * GDTAction SDK 的日志
 */
public class Logger {
    private static final String TAG = "GDTAction";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
