/*
 * Shows a dialog with the hide animation and a message, and raises the static isStart flag while
 * it is on screen. The flag is set just before show and cleared by the dismiss listener. That
 * listener runs for the OK button, a back press or any other dismissal.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 悬浮按钮被隐藏后的提示：摇一摇手机可以重新显示
 */
public class FloatWindowHideGif {

    /**
     * 提示正在显示，这时摇动不切换悬浮按钮
     */
    public static boolean isStart = false;

    private Activity mActivity;

    public FloatWindowHideGif(Activity activity) {
        mActivity = activity;
    }

    public void showDialog() {
        ImageView gif = new ImageView(mActivity);
        gif.setImageResource(UIManager.getDrawable(mActivity, "yw_float_hide_gif"));
        // A null button listener still lets the button close the dialog, which then runs the
        // dismiss listener.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setMessage("悬浮窗已隐藏，摇一摇手机可以重新显示")
                .setView(gif)
                .setPositiveButton("知道了", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isStart = false;
            }
        });
        // Set before show so the flag is already up when the dialog appears.
        isStart = true;
        dialog.show();
    }
}
