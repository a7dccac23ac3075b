/*
 * Eagerly created singleton that implements ISDKFunction with placeholder behaviour. Lifecycle,
 * login, pay, role-report and YSDK hooks do nothing. Key and id getters return null, and both flag
 * getters return false. Only exitGame reports back, and it does so at once.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.ISDKFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartySDKImpl  implements ISDKFunction {
    /**
     * Built when the class loads, so getInstance needs no locking and returns the same object on
     * every call.
     */
    private static final ThirdPartySDKImpl instance = new ThirdPartySDKImpl();

    private ThirdPartySDKImpl() {
    }

    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }
    @Override
    public void init(Application application) {

    }

    @Override
    public void gameInit(Activity act, ICallback callback) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void reportRoleInfo(JSONObject json) {

    }

    @Override
    public void login(Activity activity, ICallback callback) {

    }

    @Override
    public void loginOut(Activity activity, ICallback callback) {

    }

    @Override
    public void pay(Activity act, String serverinfo, ICallback callback) {

    }

    @Override
    public void exitGame(Activity act, ICallback callback) {

        // This is the only method that invokes its callback: callers waiting on exit get code 0
        // and null data right away, and a null callback throws NullPointerException.
        callback.onFinished(0, null);
    }


    @Override
    public String getAPPKEY(Context context) {
        // Always null here, so callers must cope with a missing key; getAPPID below behaves the
        // same way.
        return null;
    }

    @Override
    public String getAPPID(Context context) {
        return null;
    }

    @Override
    public boolean isYYBSDK() {
        // Always false, because setYYBSDK stores nothing; isThirPartySDK and setISThirPartySDK
        // pair up the same way.
        return false;
    }

    @Override
    public boolean isThirPartySDK() {
        return false;
    }

    @Override
    public void setISThirPartySDK(boolean res) {

    }

    @Override
    public void savePlayerInfo(HashMap<String, String> params) {

    }

    @Override
    public void setYYBSDK(boolean res) {

    }

    @Override
    public void initYSDK(Activity activity, ICallback callback) {

    }


    @Override
    public void getVerifiedInfo(Activity activity) {

    }

    @Override
    public void sendRoleInfo(Activity activity) {

    }

    @Override
    public void loginYSDK(int type) {

    }

    @Override
    public void payYSDK(Activity activity, String obj, boolean isCanChange, ICallback callback) {

    }


}
