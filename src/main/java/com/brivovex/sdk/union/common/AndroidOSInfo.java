/*
 * Static helpers that read device and system facts from the platform: telephony ids, secure
 * settings, screen configuration, Build fields and one system property read through reflection.
 * The IMEI, Android id, operator and property getters return an empty string instead of null when
 * the value is unavailable.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统和手机信息
 */
public class AndroidOSInfo {

    /**
     * IMEI，没有权限或取不到时为空串
     */
    public static String getIMEI(Context context) {
        try {
            // Without permission getDeviceId throws SecurityException; that, or a null manager, is
            // caught and gives an empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Log.w("getIMEI fail: " + e.getMessage());
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Settings may return null, which is mapped to an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 是否平板
     */
    public static boolean isPad(Context context) {
        // Masks out the size bits before comparing: LARGE and XLARGE count as a pad, while NORMAL
        // and SMALL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 运营商编号（MCC+MNC，如 46000），无卡时为空串
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null, so the operator read is guarded.
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 小米 MIUI
     */
    public static boolean isMIUI() {
        // Any non-empty value of the property counts as true; a failed reflective lookup yields an
        // empty string and so false.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * 魅族 Flyme
     */
    public static boolean isMeizuFlymeOS() {
        // Case-insensitive substring match on the display build id.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; get is
            // called with an empty default, so a missing key gives an empty string.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clz, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
