package com.ss.android.common.applog;

import android.content.Context;

/**
 * Stand-in for Toutiao's applog TeaConfig (not served by any registry): the settings
 * TeaConfigBuilder collects for TeaAgent.init.
 */
public class TeaConfig {
    final Context context;
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return context.getPackageName() + " appName=" + appName + " channel=" + channel + " aid=" + aid;
    }
}
