/*
 * Gathers device identifiers for the SDK. IMEI and IP come from other helpers, while a random UUID
 * is kept in the app's private preferences so the same value is returned across launches. The
 * singleton holds the application Context, and the static getMACAddress scans network interfaces
 * for wlan0.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivovex.sdk.union.util.IntenetUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息，设备 uuid 第一次生成后存在 NorteriaConfig 里
 */
public class DeviceInfo {
    private static final String DEVICE_UUID = "device_uuid";
    private static DeviceInfo instance;
    private Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // Keeps the application Context rather than the caller's, so no Activity is held by
            // the singleton; later calls ignore their argument.
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceUUID() {
        SharedPreferences sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        String uuid = sp.getString(DEVICE_UUID, "");
        // The first call generates a random UUID and saves it with apply, which writes
        // asynchronously; later calls read the saved value, and clearing app data produces a new
        // one.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    /**
     * wlan0 的 MAC，取不到时为空串
     */
    public static String getMACAddress() {
        try {
            // Only the interface named wlan0, in any case, is used; the loop returns on it, so
            // later interfaces are never examined.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // With no hardware address the method returns empty at once rather than keep
                // searching.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, joined with colons; for
                    // example, bytes 0x0A and 0xFF give 0A:FF.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // getNetworkInterfaces may throw, or may return null, which makes Collections.list
            // throw; both cases end here with an empty result.
            Log.w("getMACAddress fail: " + e.getMessage());
        }
        return "";
    }
}
