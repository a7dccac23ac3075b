/*
 * Singleton facade the game calls for init, login, account switching, payment, the float widget
 * and activity lifecycle. init records the first activity, normalizes the orientation, toggles
 * logging and hands off to SDKManager.init. invokeAction sends numbered actions to the web or
 * native container, and login results fill authorizeCode, userName and userID. The static
 * initContext works as the init flag. invokeAction, onPay and onShowFloatWidget show a "请先初始化"
 * toast instead of acting while it is null. Lifecycle calls go to the float window and, when the
 * Toutiao flag is up, to the stored TTSDK.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.IAppStatus;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatbutton.AccountActivity;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK implements IAppStatus {
    private final static UnionSDK instance = new UnionSDK();
    /**
     * Only init sets this, and only once. The shown code never clears it.
     */
    private static Activity initContext = null;
    private static Activity loginContext = null;
    private static Activity floatContext;
    /**
     * Stops the float widget from being shown twice. Close, destroy and a failed show reset it.
     */
    private static boolean isFloatWidgetShowed = false;
    private static ICallback saCallBack = null;
    private static ICallback saStartCallback = null;
    /**
     * Filled from the message of a successful login or account switch. optLong gives 0 when
     * authorize_code is missing.
     */
    private long authorizeCode;
    private String userName;//账号
    private String userID;
    private String uid;//用户账号
    private String accessToken;//用户登录成功token
    //头条sdk
    private TTSDK ttsdk;

    public static UnionSDK getInstance() {
        return instance;
    }

    private UnionSDK() {
    }

    public Activity getInitContext() {
        return initContext;
    }

    public Activity getLoginContext() {
        return loginContext;
    }

    public TTSDK getTTSDK() {
        return ttsdk;
    }

    @Override
    public void init(Activity activity, int screenOrientation, ICallback icallback, TTSDK ttsdk) {
        // Assigned before the guard, so every call replaces the TTSDK even when a repeat init is
        // ignored.
        this.ttsdk = ttsdk;
        if (initContext == null) {
            Log.d("UnionSDK init");
            initContext = activity;
            // Only the three sensor modes are kept. Any other value, for example
            // SCREEN_ORIENTATION_PORTRAIT, becomes SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                SdkInfo.getInstance().setOrientation(screenOrientation);
            }else{
                SdkInfo.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            if (SDKManager.isDebugEnble(activity)) {
                Log.enableLog();
            } else {
                Log.disableLog();
            }
            // SDKManager keeps its own init-once guard on its static context.
            SDKManager.getInstance().init(activity, icallback);
        } else {
            Log.d("UnionSDK init， 忽略重复初始化");
        }
    }

    public void setSwitchingAccountCallBack(ICallback callback) {
        saCallBack = callback;
    }

    public void setStartSwitchingAccountCallback(ICallback callback) {
        saStartCallback = callback;
    }

    /**
     * The start callback wins over the switching callback. If neither is set, only a toast is
     * shown.
     */
    public void switchingAccount(final Activity activity) {
        if (saStartCallback != null) {
            // Runs action 41 in the native container. Every result logs out of the third-party SDK
            // before being forwarded, whatever the error code.
            ActivityContainer.invokeAction(activity, 41, null, new ICallback() {
                @Override
                public void onFinished(int errorCode, JSONObject msg) {
                    ThirdPartySDKImpl.getInstance().loginOut(activity, null);
                    saStartCallback.onFinished(errorCode, msg);
                }
            });
        } else if (saCallBack != null) {
            // Opens web login action 33 only when no login UI is showing, and marks
            // AccountActivity as being in switch mode first.
            if (!WebActivityContainer.isLoginUIShowed()) {
                AccountActivity.isSA = true;
                WebActivityContainer.invokeAction(activity, 33, null, new ICallback() {
                    @Override
                    public void onFinished(int errorCode, JSONObject msg) {
                        // Only LOGIN_SUCCESS logs out and stores the user fields. A missing
                        // user_name or uid throws and is printed, which can leave the fields half
                        // updated. The switching callback gets every result.
                        if (errorCode == Constants.User.LOGIN_SUCCESS) {
                            try {
                                ThirdPartySDKImpl.getInstance().loginOut(activity, null);
                                authorizeCode = msg.optLong("authorize_code");
                                userName = msg.getString("user_name");
                                userID = msg.getString("uid");
                                Log.i("authorize_code: " + authorizeCode);
                                Log.i("user_id:" + userID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        saCallBack.onFinished(errorCode, msg);
                    }
                });
                WebActivityContainer.setLoginUIStatus(true);
            } else {
                Log.d("invoke Login, not show ui");
            }
        } else {
            Toast.makeText(activity, "调用登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dereferences initContext, so it needs init first. The parameters are stored in UserManager's
     * UserInfo, not in this object's fields of the same names.
     */
    public void initUserInfo(String accessToken, String uid, String userName) {
        SharedPreferences pref = initContext.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("last_user", uid);
        // apply() exists from API 9. Older devices use the synchronous commit().
        if (Build.VERSION.SDK_INT >= 9) {
            edit.apply();
        } else {
            edit.commit();
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        userInfo.setRealUserName(userName);
        userInfo.setAccessToken(accessToken);
        userInfo.setUid(uid);
    }

    public void invokeAction(final Activity activity, final int action, Bundle params,
                             final ICallback progrssCallback) {
        // Action 35 is the only action allowed before init. All others show a toast and do
        // nothing.
        if (initContext == null && action != 35) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
        } else {
            switch (action) {
                case 33:
                    loginContext = activity;
                    Log.d("invoke Login");
                    // A second login request while the login UI is up is ignored, and its callback
                    // is never called.
                    if (!WebActivityContainer.isLoginUIShowed()) {
                        Log.d("invoke Login, show ui");
                        WebActivityContainer.invokeAction(activity, action, params, new ICallback() {
                            @Override
                            public void onFinished(int errorCode, JSONObject msg) {
                                // Success fills the three login fields. The caller's callback then
                                // gets every result, successful or not.
                                if (errorCode == Constants.User.LOGIN_SUCCESS) {
                                    try {
                                        authorizeCode = msg.optLong("authorize_code");
                                        userName = msg.getString("user_name");
                                        userID = msg.getString("uid");
                                        Log.i("login sucess:" + msg);
                                        Log.i("authorize_code: " + authorizeCode + "username:" + userName);
                                        Log.i("user_id:" + userID);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                progrssCallback.onFinished(errorCode, msg);
                            }
                        });
                        ActivityContainer.setLoginUIStatus(true);
                    } else {
                        Log.d("invoke Login, not show ui");
                    }
                    break;
                case 34:
                    // Actions 34 and 35 wrap the caller's callback. Every other action passes it
                    // straight to ActivityContainer.
                    ActivityContainer.invokeAction(activity, action, params, new ICallback() {
                        @Override
                        public void onFinished(int errorCode, JSONObject msg) {
                            progrssCallback.onFinished(errorCode, msg);
                        }
                    });
                    break;
                case 35:
                    ActivityContainer.invokeAction(activity, action, params, new ICallback() {
                        @Override
                        public void onFinished(int errorCode, JSONObject msg) {
                            progrssCallback.onFinished(errorCode, msg);
                        }
                    });
                    break;
                default:
                    ActivityContainer.invokeAction(activity, action, params, progrssCallback);
                    break;
            }
        }
    }

    public void onPay(final Activity activity, final HashMap<String, Object> params, final ICallback callback) {
        Log.d("UnionSDK onPay");
        // In debug mode, a dialog offers two pay modes, and the chosen row index (0 or 1) goes to
        // PayManager as the mode. Outside debug mode the mode is always 0.
        if (SdkInfo.getDebug()) {
            String[] types = new String[]{"WEB版", "Activity版"};
            if (initContext != null) {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                normalDialog.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayManager.getInstance().invokePay(activity, params, callback, which);
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (initContext != null) {
                PayManager.getInstance().invokePay(activity, params, callback, 0);
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void initRoleInfo(HashMap<String, Object> roleInfo) {

    }

    public void updateRoleInfo(HashMap<String, Object> roleInfo) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("UnionSDK onActivityResult");
    }

    public void onShowFloatWidget(Activity activity) {
        Log.i("onShowFloatWidget");
        try {
            if (initContext != null) {
                // A repeated call returns here without changing floatContext.
                if (isFloatWidgetShowed) {
                    return;
                }
                floatContext = activity;
                isFloatWidgetShowed = true;
                FloatWindowSmallView.showFloatWindow(activity);
            } else {
                Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            isFloatWidgetShowed = false;
            Log.w("UnionSDK.java, Floatwidget Load Fail\n" + e.getMessage());
        }
    }

    public void onCloseFloatWidget() {
        // Cleared before destroying, so the widget can be shown again even if onDestroy throws.
        isFloatWidgetShowed = false;
        try {
            FloatWindowSmallView.onDestroy();
        } catch (Exception e) {
            Log.w("UnionSDK.java, Floatwidget Close Fail\n" + e.getMessage());
        }
    }

    @Override
    public void onPause(Activity c) {
        Log.d("UnionSDK onPause");
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
        // TTSDK gets the pause only when ThirdSdkInfo's Toutiao flag is up. It uses the instance
        // from the most recent init call.
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttsdk.onPause(c);
        }
    }

    @Override
    public void onResume(Activity c) {
        Log.d("UnionSDK onResume");
        FloatWindowSmallView.onResume();
        if (ThirdSdkInfo.TTinfo.isTtUp()) {
            ttsdk.onResume(c);
        }
    }

    /**
     * Does the same float-window pause and popup close as onPause, but never calls TTSDK.
     */
    @Override
    public void onStop(Activity c) {
        Log.d("UnionSDK onStop");
        FloatWindowSmallView.onPause();
        FloatWindowSmallView.onClosePopupWindow();
    }

    @Override
    public void onDestroy(Activity c) {
        Log.d("UnionSDK onDestroy");
        // Resetting the flag lets a later onShowFloatWidget create the window again.
        isFloatWidgetShowed = false;
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.onClosePopupWindow();
    }

    private void updateStartGame(Activity activity) {

    }


}
