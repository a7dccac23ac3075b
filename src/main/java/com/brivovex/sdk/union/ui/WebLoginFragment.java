/*
 * Shows the login web page in a JsWebviewBase and completes login when the page calls the
 * registered handler. setCallback and setExtra store static values that must be set before the
 * view is created, and extra must hold PARAM_URL. setHAndW gives the web view its size. On success
 * the handler saves the user name and uid and reports LOGIN_SUCCESS with the page's JSON. It then
 * asks the host to show the float widget and finishes the host activity.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.jsbrdige.BridgeHandler;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页登录界面：加载 PARAM_URL，页面验证登录成功后保存账号并回调
 */
public class WebLoginFragment extends Fragment {
    private static ICallback callback;
    /**
     * PARAM_URL 和最近保存的账号
     */
    private static Bundle extra;

    /**
     * Size in pixels applied to the web view's layout params.
     */
    private int height;
    private int width;

    /**
     * Must be called before the view is created; left unset, both values are 0 and the web view
     * gets zero size.
     */
    public void setHAndW(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void setExtra(Bundle bundle) {
        extra = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(UIManager.getLayout(activity, "yw_fragment_web_login"), container, false);
        JsWebviewBase webView = (JsWebviewBase) view.findViewById(UIManager.getID(activity, "yw_login_webview"));
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        webView.setLayoutParams(lp);
        // initClient runs before any handler is registered or any page is loaded, so JavaScript,
        // the bridge client and JavaInterface are in place for the first page.
        webView.initClient(activity);

        // 页面登录验证成功
        webView.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("login verify success: " + data);
                try {
                    // data must be a JSON object with the USER_NAME and UID keys. A missing key
                    // throws, which skips saving and the callback and leaves the login page open.
                    JSONObject json = new JSONObject(data);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserName(json.getString(Constants.User.USER_NAME));
                    userInfo.setUid(json.getString(Constants.User.UID));
                    UserManager.getInstance().storeUserInfo(activity, userInfo, null);
                    callback.onFinished(Constants.User.LOGIN_SUCCESS, json);
                    ((IShowFloatWidget) activity).onShowFloatWidget();
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page gets "true" even when parsing failed.
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });

        // 最近保存的账号带给登录页
        Uri.Builder url = Uri.parse(extra.getString("PARAM_URL")).buildUpon();
        // With name a and password b, both are appended as parameters; with name a and an empty
        // password, only the name is appended; with no name, nothing is appended.
        String userName = extra.getString(Constants.User.USER_NAME);
        if (userName != null) {
            url.appendQueryParameter(Constants.User.USER_NAME, userName);
            String password = extra.getString(Constants.User.PASSWORD);
            if (!TextUtils.isEmpty(password)) {
                url.appendQueryParameter(Constants.User.PASSWORD, password);
            }
        }
        // Loading comes after registration, so the page can call the login handler as soon as it
        // runs.
        webView.loadUrl(url.build().toString());
        return view;
    }
}
