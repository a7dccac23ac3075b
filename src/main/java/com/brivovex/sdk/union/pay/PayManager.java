/*
 * Opens the pay URL with the caller's parameters as a query string and reports the outcome to the
 * caller. invokePay stores the callback in the single instance. The host activity must forward
 * onActivityResult here so that a result for PAY_REQUEST_CODE becomes PAY_SUCCESS or PAY_CANCEL.
 */
package com.brivovex.sdk.union.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开充值页面，并把充值结果交给调用者
 */
public class PayManager {
    private final static int PAY_REQUEST_CODE = 10001;
    private final static PayManager instance = new PayManager();
    private ICallback payCallback;

    public static PayManager getInstance() {
        return instance;
    }

    private PayManager() {
    }

    /**
     * @param mode SdkInfo.ACTIVITY: 打开充值页等待结果; SdkInfo.WEB: 在浏览器打开充值页
     */
    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback, int mode) {
        // Only the latest callback is kept; a second invokePay before a result replaces the first,
        // which is then never called.
        payCallback = callback;
        Uri.Builder builder = Uri.parse(COMMON_URL.URL_PAY).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are turned into text, so an amount of 6 adds amount=6, and a null value
                // becomes the text null.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Uri uri = builder.build();
        Log.d("PayManager invokePay, mode: " + mode + ", url: " + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (mode == SdkInfo.ACTIVITY) {
            activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        } else {
            // In any other mode no result comes back, so onActivityResult never answers this call.
            activity.startActivity(intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PAY_REQUEST_CODE || payCallback == null) {
            return;
        }
        // Clearing the field before calling back makes each callback fire at most once, even if
        // onActivityResult is called again.
        ICallback callback = payCallback;
        payCallback = null;
        // Any result other than RESULT_OK, including the user backing out, counts as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            callback.onFinished(Constants.Pay.PAY_SUCCESS, null);
        } else {
            callback.onFinished(Constants.Pay.PAY_CANCEL, null);
        }
    }
}
