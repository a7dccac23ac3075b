/*
 * Keeps the last activation and start report times, and the intervals between them, in one private
 * preferences file, all in milliseconds. Missing times read as 0. Missing intervals fall back to
 * the defaults: 2,592,000,000 ms for activation and 1,800,000 ms for start.
 */
package com.qq.gdt.action.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 激活、启动上报的时间和间隔，存在 preferences 里（毫秒）
 */
public class ReportTimeStore {
    private static final String FILE_NAME = "gdt_action_report";
    private static final String LAST_ACTIVE_TIME = "last_active_time";
    private static final String LAST_START_TIME = "last_start_time";
    private static final String ACTIVATE_INTERVAL = "activate_interval";
    private static final String START_INTERVAL = "start_interval";

    // 默认间隔：激活 30 天，启动 30 分钟
    private static final long DEFAULT_ACTIVATE_INTERVAL = 30L * 24 * 60 * 60 * 1000;
    /**
     * Both defaults start with a long literal so the product is computed in long arithmetic. The
     * activation value is larger than the int maximum of 2,147,483,647.
     */
    private static final long DEFAULT_START_INTERVAL = 30L * 60 * 1000;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 从未上报过时为 0
     */
    public static long getLastActiveTime(Context context) {
        return getSp(context).getLong(LAST_ACTIVE_TIME, 0);
    }

    public static void saveLastActiveTime(Context context, long time) {
        // apply() writes asynchronously, but later reads in this process see the new value at
        // once.
        getSp(context).edit().putLong(LAST_ACTIVE_TIME, time).apply();
    }

    public static long getLastStartTime(Context context) {
        return getSp(context).getLong(LAST_START_TIME, 0);
    }

    public static void saveLastStartTime(Context context, long time) {
        getSp(context).edit().putLong(LAST_START_TIME, time).apply();
    }

    /**
     * This class has no setter for either interval key, so without a stored value the default is
     * returned.
     */
    public static long getActivateInterval(Context context) {
        return getSp(context).getLong(ACTIVATE_INTERVAL, DEFAULT_ACTIVATE_INTERVAL);
    }

    public static long getStartInterval(Context context) {
        return getSp(context).getLong(START_INTERVAL, DEFAULT_START_INTERVAL);
    }
}
