package com.ss.android.common.lib;

import android.util.Log;

/**
 * Stand-in for Toutiao's EventUtils (not served by any registry): logs the register, login and
 * purchase events it is given.
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "setRegister " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.i(TAG, "setLogin " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i(TAG, "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }
}
