/*
 * Returns a new key-sorted copy; a null key in the input makes TreeMap throw.
 */
package com.dravevik.loggsdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * 按 key 升序排列
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
