/*
 * Process-wide singleton that caches the app name and version, then assembles device fields for
 * reports. init must run first: it keeps the application context that getExtraData and getNetType
 * read, so calling them earlier fails on a null context. getExtraData builds a fresh map each
 * time, keyed by UnionCode.ServerParams names, reading display, network and Android ID values
 * live.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dravevik.loggsdk.constant.UnionCode;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 设备和应用信息，init 后可用；getExtraData 是上报里的 device 块
 */
public class DeviceInfo {

    private Context mContext;
    private String appName;
    private String versionName;

    private static DeviceInfo mInstance = new DeviceInfo();

    private DeviceInfo() {

    }

    public static DeviceInfo getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Keeping the application context rather than the passed one stops this static singleton
        // from holding an Activity.
        mContext = context.getApplicationContext();
        appName = getAppName(context);
        try {
            // If the package lookup fails, versionName stays null and that null goes into every
            // map from getExtraData.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * init 时读到的应用名
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Reads the label from the package manager on each call, unlike getAppName(), which returns
     * the value cached in init.
     */
    public String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * 设备信息，每次新建一份
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> map = new HashMap<>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        map.put(UnionCode.ServerParams.OS_TYPE, "android");
        map.put(UnionCode.ServerParams.OS_VER, Build.VERSION.RELEASE);
        map.put(UnionCode.ServerParams.MODEL, Build.MODEL);
        map.put(UnionCode.ServerParams.BRAND, Build.BRAND);
        map.put(UnionCode.ServerParams.DEVICE_NAME, Build.MANUFACTURER);
        map.put(UnionCode.ServerParams.ANDROID_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The two screen sizes go in as Integer values while the other fields are strings, so a
        // serializer writes them as JSON numbers.
        map.put(UnionCode.ServerParams.SCREEN_WIDTH, dm.widthPixels);
        map.put(UnionCode.ServerParams.SCREEN_HEIGHT, dm.heightPixels);
        map.put(UnionCode.ServerParams.NET_TYPE, getNetType());
        map.put(UnionCode.ServerParams.PACKAGE_NAME, mContext.getPackageName());
        map.put(UnionCode.ServerParams.APP_NAME, appName);
        map.put(UnionCode.ServerParams.APPLICATION_VERSION, versionName);
        return map;
    }

    // wifi / mobile / none
    private String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 当前时区，如 GMT+08:00
     */
    public static String getCurrentTimeZone() {
        // Passing false asks for the standard-time name, so the value stays the same during
        // daylight saving time.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
