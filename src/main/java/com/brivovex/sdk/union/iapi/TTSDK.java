package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

/**
 * 头条统计，由接入方实现后传给 UnionSDK.init
 */
public interface TTSDK {

    void init(String appName, String channel, int aid, Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void setUserUniqueID(String userId);

    void clearUserUniqueId();

    void login(String account, boolean success);

    void createRole(String roleId);

    void updateRole(int level);

    void register(String account, boolean success);

    void purchase(String uuid, String currencyType, String productID, int count, String paymentInstance, String curr, boolean success, int value);
}
