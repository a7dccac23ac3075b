/*
 * Reads screen metrics from a Context and builds rotated drawables for the floating widget. The
 * width and height helpers return the app's display metrics, which can leave out system bars.
 * getRealResolution asks the window service for the full panel size instead. getRotationImage
 * draws a resource drawable into a bitmap when none is supplied, then rotates the pixels with a
 * matrix.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

/**
 * 屏幕尺寸和图片旋转
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 真实分辨率，含状态栏和导航栏
     */
    public static Point getRealResolution(Context context) {
        // getRealSize fills the point with the whole display including status and navigation bars,
        // so its height can be larger than getScreenHeight on the same device.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 状态栏高度，取不到时为 -1
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen does not exist, so callers must check for -1
        // before adding the result to any offset.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    /**
     * 把图片旋转 degrees 度；bitmap 为 null 时用资源 resId 的图
     */
    public static Drawable getRotationImage(Context context, int resId, Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resId, null);
            // Drawables such as plain colors report -1 as their intrinsic size; clamping to 1
            // keeps createBitmap from throwing on a zero or negative size.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing a matrix makes the result take the rotated bounds, so a 40x20 image turned 90
        // degrees comes back 20x40; filtering smooths the resampled edges.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(context.getResources(), rotated);
    }
}
