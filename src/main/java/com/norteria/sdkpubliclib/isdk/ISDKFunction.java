/*
 * Declares the contract that each third-party channel SDK wrapper implements. It covers
 * Application-level setup, game init, Activity lifecycle forwarding, login, logout, payment and
 * exit. Most result-producing calls report back through ICallback rather than by returning a
 * value. The Activity hooks take the Activity so one implementation can serve whichever screen
 * forwards them. A separate group of YSDK methods covers its own init, login, payment and role
 * reporting. These sit next to boolean flags with paired getters and setters that say which kind
 * of SDK is active.
 */
package com.norteria.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 第三方渠道 sdk 的统一接口：生命周期、登录、支付、退出和应用宝
 */
public interface ISDKFunction {

    void init(Application application);

    void gameInit(Activity act, ICallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void reportRoleInfo(JSONObject json);

    void login(Activity activity, ICallback callback);

    void loginOut(Activity activity, ICallback callback);

    void pay(Activity act, String serverinfo, ICallback callback);

    void exitGame(Activity act, ICallback callback);

    String getAPPKEY(Context context);

    String getAPPID(Context context);

    /**
     * Reads the flag that setYYBSDK sets; the two are a getter and setter pair.
     */
    boolean isYYBSDK();

    /**
     * Reads the flag that setISThirPartySDK sets.
     */
    boolean isThirPartySDK();

    void setISThirPartySDK(boolean res);

    void savePlayerInfo(HashMap<String, String> params);

    void setYYBSDK(boolean res);

    void initYSDK(Activity activity, ICallback callback);

    void getVerifiedInfo(Activity activity);

    void sendRoleInfo(Activity activity);

    void loginYSDK(int type);

    void payYSDK(Activity activity, String obj, boolean isCanChange, ICallback callback);
}
