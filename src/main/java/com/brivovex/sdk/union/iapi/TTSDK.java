/*
 * Contract for the analytics implementation an integrating app supplies: init, pause and resume
 * hooks, setting and clearing the user id, and events for login, register, role creation, level
 * updates and purchases with success flags.
 */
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

    void login(String method, boolean success);

    void createRole(String roleId);

    void updateRole(int level);

    void register(String method, boolean success);

    void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean success, int currencyAmount);
}
