package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Toutiao's AppLogNewUtils (not served by any registry): logs the custom event
 * it is given.
 */
public class AppLogNewUtils {
    private static final String TAG = "AppLogNewUtils";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
