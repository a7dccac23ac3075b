/*
 * Keeps the content view sized to the visible window while the soft keyboard is open in
 * full-screen mode. assistActivity builds an instance that takes the first child of the content
 * frame and registers a global-layout listener on it. On each layout pass the listener compares
 * the visible bottom with the last value and changes the child's height only when that value has
 * moved.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下 adjustResize 不起作用（Android bug 5497）：
 * 软键盘弹出时把内容高度缩到可见区域，收起后恢复
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Call this after setContentView, because the constructor reads child 0 of the content frame;
     * the new instance stays reachable through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Returning on an unchanged height stops the requestLayout below from triggering this
        // listener again in an endless loop.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // Worked example: root height 2000 and visible bottom 1200 give a difference of 800, which
        // is over 500, so the child becomes 1200 tall; a difference of 100 is under a quarter and
        // restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            params.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        // The height is stored only after a change is applied, so the next pass compares against
        // the height just used.
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 全屏时状态栏不占位，取 bottom
        return r.bottom;
    }
}
