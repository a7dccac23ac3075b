/*
 * Exchanges a third-party login result for an account on this SDK's server. getMapThirdSdk posts
 * the app key, channel, game version, third-party app id and the raw login message, then answers
 * through the ICallback. On ret equal to 1 it passes the server's content object. Otherwise it
 * passes a JSON object whose msg field holds the server message or a local error text. One eager
 * instance is shared, and it keeps no state between calls.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方 sdk 登录后，把第三方账号映射成联运账号
 */
public class ThirdSdkUniqueCommon {
    private static ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    private ThirdSdkUniqueCommon() {
    }

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    /**
     * @param msg   第三方 sdk 登录返回的账号信息
     * @param appId 第三方 sdk 的 appid
     * 成功回调 229 和服务端的 content（联运账号），失败回调 447 和 msg
     */
    public void getMapThirdSdk(Activity activity, String msg, final ICallback callback, String appId) {
        // The request is asynchronous: this method returns at once and the callback runs later
        // from the HTTP library; activity is used here just to read the APK version.
        OkHttpUtils.post().url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("jh_app_id", SDKManager.getInstance().getAppKey())
                .addParams("jh_channel", SDKManager.getInstance().getChannelId())
                .addParams("game_version", ApkInfo.getApkVersion(activity))
                .addParams("third_app_id", appId)
                .addParams("msg", msg)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("thirdSdkMapUser error: " + e.getMessage());
                // Transport failures, such as no connection or a timeout, get a fixed
                // network-error text in the same msg shape as server failures.
                callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, fail("网络异常，请检查网络"));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("thirdSdkMapUser: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 for a missing or non-numeric ret, so anything other than
                    // exactly 1 is handled as a failure.
                    if (jsonObject.optInt("ret") == 1) {
                        // getJSONObject throws when content is missing or is not an object, which
                        // lands in the catch and reports the data-error failure instead.
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS, jsonObject.getJSONObject("content"));
                    } else {
                        callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, fail(jsonObject.optString("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFinished(Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_FAIL, fail("数据异常"));
                }
            }
        });
    }

    /**
     * Wraps a text as {"msg": text} so both outcomes hand the callback a JSONObject.
     */
    private static JSONObject fail(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
