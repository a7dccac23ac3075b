/*
 * Turns accelerometer events into shake callbacks. onSensorChanged takes at most one sample per 70
 * ms and measures how far the three-axis reading moved since the previous sample. It divides that
 * change by the elapsed milliseconds and scales it, then fires the listener when the result
 * reaches the threshold, at most once per second. The last reading and both timestamps are
 * instance state shared by every event delivered to this object.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器的监听，手机摇动时回调 onShake
 */
public class ShakeListener implements SensorEventListener {

    /**
     * 摇动的速度阈值
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * 两次检测的最短间隔（毫秒）
     */
    private static final int UPTATE_INTERVAL_TIME = 70;
    /**
     * 一次摇动后这段时间内不再回调（毫秒），一次摇动只算一次
     */
    private static final int SHAKE_GAP_TIME = 1000;

    private OnShakeListener onShakeListener;

    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    /**
     * Starting one gap below zero lets the very first shake fire even when currentTime is still
     * under 1000 ms.
     */
    private long lastShakeTime = -SHAKE_GAP_TIME;

    public static ShakeListener newInstance(Context context) {
        return new ShakeListener();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 事件时间是纳秒
        long currentTime = event.timestamp / 1000000;
        long timeInterval = currentTime - lastUpdateTime;
        // Events arriving sooner than this are dropped without updating the stored reading, so the
        // next accepted sample is compared against an older one.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // lastUpdateTime is 0 only before the first accepted sample; that sample just seeds the
        // stored reading, because a delta measured against zeros would look like a violent shake.
        boolean first = lastUpdateTime == 0;
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastUpdateTime = currentTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }
        // 加速度的变化量除以时间，得到摇动的速度
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Worked example: a change of (12, 16, 0) has length 20; over 70 ms that gives 20 / 70 *
        // 10000, about 2857, which is below 3000, while a length of 21 over the same 70 ms reaches
        // 3000 and fires.
        if (speed >= SPEED_SHRESHOLD && currentTime - lastShakeTime >= SHAKE_GAP_TIME) {
            // The timestamp is stored before the null check, so a shake with no listener set still
            // starts the one-second quiet period.
            lastShakeTime = currentTime;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
