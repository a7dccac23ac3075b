/*
 * Counts started but not yet stopped Activities to find when the app returns to the foreground.
 * Each time that count goes from zero to one, it asks GdtActionManager to report. The manager
 * decides from the stored intervals whether an activation or start report is due.
 */
package com.qq.gdt.action;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监测 App 回到前台：第一个 Activity 可见时按间隔规则上报激活和启动
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final GdtActionManager manager;
    // 已 start 未 stop 的 Activity 数，回调都在主线程
    private int startedCount = 0;

    public ActivityLifecycleListener(GdtActionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A zero count means no Activity was visible, so this start is a return to the foreground.
        // The report fires before the increment, and only once for a chain of Activity switches.
        if (startedCount == 0) {
            manager.reportEvents(false, null);
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going negative when a stop arrives for a start that was never
        // counted.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
