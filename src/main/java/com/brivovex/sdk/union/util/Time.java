/*
 * Gives the current time as strings: Unix seconds, and a local wall-clock stamp down to
 * milliseconds.
 */
package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class Time {

    /**
     * 当前 unix 时间戳（秒）
     */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 当前时间，格式固定到毫秒，按字符串排序即按时间排序
     */
    public static String getNowTime() {
        // Locale.US keeps the digits ASCII on every device locale; a new formatter per call avoids
        // sharing a SimpleDateFormat, which is not thread-safe, between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
