/*
 * Detects vendor ROMs by case-insensitive substring matches on Build.MANUFACTURER and Build.BRAND,
 * together with the AndroidOSInfo checks.
 */
package com.brivovex.sdk.union.util;

import android.os.Build;

import com.brivovex.sdk.union.common.AndroidOSInfo;

/**
 * 判断手机厂商的系统
 */
public class RomUtils {

    public static boolean isOppoRom() {
        // Either field can carry the vendor name, so a match on one of them is enough.
        return has(Build.MANUFACTURER, "oppo") || has(Build.BRAND, "oppo");
    }

    /**
     * 国产定制系统：悬浮窗权限由系统自己管理，AppOps 的结果不可信
     */
    public static boolean isDomesticSpecialRom() {
        return AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS() || isOppoRom()
                || has(Build.MANUFACTURER, "huawei") || has(Build.MANUFACTURER, "vivo")
                || has(Build.MANUFACTURER, "qiku") || has(Build.MANUFACTURER, "360");
    }

    private static boolean has(String value, String name) {
        // Substring matching means any value containing the name counts, for example "360" inside
        // a longer manufacturer string; a null field gives false.
        return value != null && value.toLowerCase().contains(name);
    }
}
