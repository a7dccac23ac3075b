/*
 * Treats null and zero-length strings alike as empty.
 */
package com.qq.gdt.action.util;

public class StringUtil {
    /**
     * null 或空串
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
