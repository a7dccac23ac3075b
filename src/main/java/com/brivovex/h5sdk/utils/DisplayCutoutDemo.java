/*
 * Puts an Activity's window into immersive full-screen mode and offers static checks for a screen
 * cutout: one uses the platform WindowInsets API from SDK 28, and the others probe vendor-specific
 * classes or system features. The instance methods act on the Activity given to the constructor.
 * The static checks need only a View or Context, and the reflective ones return false whenever the
 * probe cannot run.
 */
package com.brivovex.h5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 刘海屏判断和全屏显示
 */
public class DisplayCutoutDemo {
    private static final int VIVO_NOTCH = 0x00000020;//vivo 是否有凹槽
    private Activity mAc;

    public DisplayCutoutDemo(Activity ac) {
        mAc = ac;
    }

    /**
     * 全屏，内容延伸到刘海区（onCreate 时调用）
     */
    public void openFullScreenModel() {
        mAc.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reuses the resume path so the system-UI flags are set the same way on create and on
        // resume.
        openFullScreenModelResume();
    }

    /**
     * 回到前台时重新隐藏状态栏和导航栏
     */
    public void openFullScreenModelResume() {
        View decorView = mAc.getWindow().getDecorView();
        // ORs the new flags into the current ones, so bits already set by other code are kept;
        // IMMERSIVE_STICKY lets the bars show briefly on a swipe and then hide again.
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Android P 及以上的标准刘海判断，view 需已附着到窗口
     */
    public static boolean hasNotchNormal(View view) {
        if (Build.VERSION.SDK_INT >= 28) {
            // getRootWindowInsets returns null while the view is not attached, and that case is
            // reported as no cutout.
            WindowInsets insets = view.getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    /**
     * 华为
     */
    public static boolean hasNotchInHuawei(Context context) {
        try {
            // The class is loaded by name through reflection; where it does not exist, loadClass
            // throws and the catch returns false.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = util.getMethod("hasNotchInScreen");
            // A static method is invoked, so the receiver argument is ignored; a null or
            // non-Boolean result throws on the cast or unboxing and is caught as false.
            return (Boolean) get.invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO
     */
    public static boolean hasNotchInVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed as the int argument; any failure in the lookup or the invoke
            // yields false.
            return (Boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }
}
