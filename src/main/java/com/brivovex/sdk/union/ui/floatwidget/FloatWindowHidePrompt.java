/*
 * Draws the drop zone for hiding the float button and exposes its on-screen bounds. A drag handler
 * can test whether the button is inside the zone and call updateView to switch the highlight and
 * text.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 拖动悬浮按钮时屏幕底部的隐藏区域，按钮拖进来松手即隐藏
 */
public class FloatWindowHidePrompt extends LinearLayout {

    private LinearLayout layout;
    private TextView text;
    /**
     * Reused buffer, so the position getters allocate nothing.
     */
    private int[] location = new int[2];

    public FloatWindowHidePrompt(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(UIManager.getLayout(context, "yw_float_window_hide_prompt"), this);
        layout = (LinearLayout) findViewById(UIManager.getID(context, "yw_float_hide_prompt_layout"));
        text = (TextView) findViewById(UIManager.getID(context, "yw_float_hide_prompt_text"));
        // Starts in the normal, unhighlighted state.
        updateView(false);
    }

    /**
     * 隐藏区域在屏幕上的x
     */
    public float getViewX() {
        // Screen coordinates include the window's offset, so the result can be compared with
        // screen positions such as MotionEvent.getRawX.
        layout.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * 隐藏区域在屏幕上的y
     */
    public float getViewY() {
        layout.getLocationOnScreen(location);
        return location[1];
    }

    public int getViewWidth() {
        // Width and height read 0 until the zone has been laid out.
        return layout.getWidth();
    }

    public int getViewHeight() {
        return layout.getHeight();
    }

    /**
     * 按钮在区域上方时高亮，提示松手隐藏
     */
    public void updateView(boolean over) {
        // Both states swap the background drawable and the text together, so calling with the same
        // value twice is harmless.
        layout.setBackgroundResource(UIManager.getDrawable(getContext(),
                over ? "yw_float_hide_over" : "yw_float_hide_normal"));
        text.setText(over ? "松手隐藏悬浮窗" : "拖到这里隐藏悬浮窗");
    }
}
