/*
 * Bridges calls from page JavaScript into the hosting Activity. Each annotated method is called
 * off the UI thread, so it tests whether the Activity implements ILogin or WebPayInterface and
 * reposts the call with runOnUiThread. When the Activity implements neither, the call is dropped
 * without any error reaching the page. getCurProcessName is a separate helper that finds this
 * process's name among the running app processes.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.iapi.ILogin;

import java.util.List;

/**
 * 页面通过 window.android 调用的原生方法
 */
public class JavaInterface {
    /**
     * Whatever registers this bridge on a web view must use this same string, or page calls on
     * that object will not resolve.
     */
    public final static String NAME = "android";

    /**
     * Every forwarded call is posted through this Activity, and the interface casts are checked
     * against it at call time.
     */
    private Activity activity;

    public JavaInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付页面和文件选择用到的activity接口
     */
    public interface WebPayInterface {
        void showPayQuitDialog();

        /**
         * The two getter and setter pairs hold the pending file-chooser callbacks, one for a
         * single Uri and one for a Uri array.
         */
        ValueCallback<Uri> getUploadMessage();

        void setUploadMessage(ValueCallback<Uri> uploadMessage);

        void payFinish();

        ValueCallback<Uri[]> getUploadMessageAboveL();

        void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessage);

        void invokePay(int payType, String payParam);

        void loadJs(String js);

        void onPayResult(int result);
    }

    // 登录页面的消息（账号信息、自动登录）
    @JavascriptInterface
    public void handleMessage(final String data) {
        Log.d("JavaInterface handleMessage: " + data);
        if (activity instanceof ILogin) {
            // data is final so the Runnable can capture it; the cast inside is safe because the
            // instanceof check above already passed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ILogin) activity).handleMessage(data);
                }
            });
        }
    }

    // 支付完成
    @JavascriptInterface
    public void payFinish() {
        if (activity instanceof WebPayInterface) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebPayInterface) activity).payFinish();
                }
            });
        }
    }

    // 支付结果
    @JavascriptInterface
    public void onPayResult(final int result) {
        if (activity instanceof WebPayInterface) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebPayInterface) activity).onPayResult(result);
                }
            });
        }
    }

    // 调起支付
    @JavascriptInterface
    public void invokePay(final int payType, final String payParam) {
        // payType and payParam reach the Activity unparsed, so their meaning is set by the
        // WebPayInterface implementation.
        if (activity instanceof WebPayInterface) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebPayInterface) activity).invokePay(payType, payParam);
                }
            });
        }
    }

    // 退出支付提示
    @JavascriptInterface
    public void showPayQuitDialog() {
        if (activity instanceof WebPayInterface) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebPayInterface) activity).showPayQuitDialog();
                }
            });
        }
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and then the process name is reported as unknown
        // by returning null.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            // Matching is by pid; if this process is absent from the list, the loop ends and null
            // is returned.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
