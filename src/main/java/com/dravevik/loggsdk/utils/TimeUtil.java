/*
 * Formats current epoch seconds as text, dropping the millisecond remainder.
 */
package com.dravevik.loggsdk.utils;

public class TimeUtil {

    /**
     * 当前 unix 时间（秒）
     */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
