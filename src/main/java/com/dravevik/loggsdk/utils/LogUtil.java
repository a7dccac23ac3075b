/*
 * Gates d and e output on a static flag that is off until enableLog runs; every line uses one tag.
 */
package com.dravevik.loggsdk.utils;

import android.util.Log;

/**
 * 日志开关，DlogSdk.init 按 is_debug 打开或关闭，关闭时 d/e 都不打印
 */
public class LogUtil {

    private static final String TAG = "DlogSdk";
    private static boolean isLog = false;

    public static void enableLog() {
        isLog = true;
    }

    public static void disableLog() {
        isLog = false;
    }

    public static void d(String msg) {
        if (isLog) {
            // String.valueOf turns a null msg into the text "null" before it is logged.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
