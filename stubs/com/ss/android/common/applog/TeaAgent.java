package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Toutiao's attribution SDK entry TeaAgent (not served by any registry): the ad
 * service is not rebuilt here, so each call only logs what it is given.
 */
public class TeaAgent {
    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
