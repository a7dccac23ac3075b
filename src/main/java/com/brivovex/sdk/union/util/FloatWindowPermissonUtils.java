/*
 * Opens a vendor settings screen for the floating-window permission by naming its component
 * directly.
 */
package com.brivovex.sdk.union.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brivovex.sdk.union.common.Log;

/**
 * 打开各厂商的悬浮窗权限设置页
 */
public class FloatWindowPermissonUtils {

    /**
     * OPPO（ColorOS）的悬浮窗权限列表
     */
    public static void applyOppoPermission(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the activity start from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("applyOppoPermission fail: " + e.getMessage());
        }
    }
}
