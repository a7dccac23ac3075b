/*
 * Each instance keeps its own last accepted time, so the 1000 ms window applies per listener, not
 * across buttons.
 */
package com.brivovex.sdk.union.ui;

import android.view.View;

/**
 * 防止按钮连点：上次点击后 MIN_CLICK_DELAY_TIME 内的点击忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 lets the first click always pass.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater: a click 1000 ms after the last accepted one is dropped, one at 1001 ms
        // passes; dropped clicks don't restart the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
