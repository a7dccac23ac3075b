/*
 * Checks that the app holds three network permissions and the phone-state permission, logging an
 * error for the first one missing. The network group is checked first, and a failure there ends
 * the check.
 */
package com.qq.gdt.action.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    private static String[] requiredPermissions = new String[]{
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};
    private static String[] phonePermissions = new String[]{
            "android.permission.READ_PHONE_STATE"};

    public static boolean hasPermissions(Context context) {
        // Because of &&, the phone check and its message are skipped whenever a network permission
        // is missing.
        return hasRequiredPermissions(context)
                && hasPhonePermissions(context);
    }

    private static boolean hasRequiredPermissions(Context context) {
        for (String permission : requiredPermissions) {
            // Stops at the first denied permission, so at most one missing permission is reported
            // per call.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                Logger.error(String.format("缺少权限声明-[%s is required in AndroidManifest.xml]", permission));
                return false;
            }
        }
        return true;
    }

    private static boolean hasPhonePermissions(Context context) {
        for (String permission : phonePermissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                String message;
                // Both conditions must hold: on Android 6.0 or later with target SDK 23 or higher,
                // phone state is a runtime grant, so the message asks to call init after the grant
                // rather than blaming the manifest.
                if (Build.VERSION.SDK_INT >= 23 && context.getApplicationInfo().targetSdkVersion >= 23) {
                    message = "如果您的App适配到了Android6.0以上（targetSDKVersion>=23），那么请在申请到了[%s]权限之后，再调用SDK的init初始化接口！";
                } else {
                    message = "缺少权限声明-[%s is required in AndroidManifest.xml]";
                }
                Logger.error(String.format(message, permission));
                return false;
            }
        }
        return true;
    }
}
