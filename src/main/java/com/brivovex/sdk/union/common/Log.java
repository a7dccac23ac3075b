/*
 * Wraps android.util.Log under one fixed tag with a process-wide switch that is on by default and
 * is flipped by enableLog and disableLog; every level checks the switch before writing.
 */
package com.brivovex.sdk.union.common;

/**
 * union sdk 的日志开关，关闭时 d/i/w/e 都不打印
 */
public class Log {
    private static final String TAG = "UnionSDK";
    private static boolean isLog = true;

    public static void enableLog() {
        isLog = true;
    }

    public static void disableLog() {
        isLog = false;
    }

    public static void d(String msg) {
        if (isLog) {
            // String.valueOf turns a null message into the text "null" before it reaches the
            // platform log.
            android.util.Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isLog) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isLog) {
            android.util.Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLog) {
            android.util.Log.e(TAG, String.valueOf(msg));
        }
    }
}
