/*
 * Hosts the game's web page in a JsWebviewBase and joins it to the native account, payment,
 * analytics and push SDKs. onCreate sets up fullscreen and the splash, runs initSdk, then posts a
 * signed request whose "content" URL is loaded into the WebView, after which initBridgeWebview
 * sends device and account data to the page and registers the bridge handlers the page calls.
 * Those handlers report login, sign-up, role and payment events to DlogSdk, the TTSDK from
 * UnionSDK, ThirdPartySDKImpl and JPushInterface, and keep the local user table and the "toutiao"
 * preferences up to date. userId is set by the login-verify handler and read by the role, server
 * and payment handlers. The lifecycle overrides forward to the same SDKs, re-hide the system bars,
 * and shortly after each resume ask the page to close its pay frame.
 */
package com.brivovex.h5sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.logic.PayInfo;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.qq.gdt.action.util.Md5Util;
import com.brivovex.h5sdk.utils.DisplayCutoutDemo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.jsbrdige.BridgeHandler;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.util.AndroidBug5497Workaround;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebView's page loader (onProgressChanged, onPageFinished), as the ILogin receiver
 * (handleMessage) and as the WebPayInterface that holds file-chooser callbacks, receives pay
 * results and runs JavaScript through loadJs.
 */
public class WebMainActivity extends Activity implements IPageLoader,  ILogin,JavaInterface.WebPayInterface {
    /**
     * Created in onCreate only when isYYBSDK() is true, so it stays null otherwise; every use
     * checks for null. It is dismissed either by the login-verify bridge handler or by the
     * 10-second timeout in onCreate, whichever runs first.
     */
    public static ProgressDialog mAutoLoginWaitingDlg;
    private final String TAG = "WebMainActivity";// 日志Tag
    private JsWebviewBase webView;
    private ProgressDialog progressDialog;
    private ViewStub viewStub;
    private SharedPreferences sharedPreferences;
    /**
     * Main-thread handler used only to re-hide the system bars 3 seconds after their visibility
     * changes.
     */
    private Handler sHandler;
    /**
     * Set to true in onResume and to false in onPause; the background thread started in onResume
     * reads it after one second to decide whether to close the pay frame.
     */
    private boolean isFront = true;
    /**
     * Computed in initBridgeWebview from four notch checks and sent to the page as "has_notch".
     */
    private boolean isBangs = false;//是否是刘海屏手机
    /**
     * Null until the page reports a verified login; role, server and YSDK payment reports made
     * before that send a null user id.
     */
    private String userId;
    /**
     * Last progress from onProgressChanged; the 5-second splash timer shows the loading dialog
     * only while this is not yet 100.
     */
    private int webViewProgress = 0;
    /**
     * Alias of this, so the anonymous handlers and callbacks below can pass the activity without
     * qualifying it.
     */
    private Activity activity = this;
    /**
     * File-chooser callbacks handed over by the WebView through the setters below; each is
     * answered once in onActivityResult and then cleared to null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the window flags and fullscreen setup come before setContentView, and
        // initSdk runs before the page URL is requested, so UnionSDK is initialised before any
        // bridge handler can call into it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initFullScrren();
        // Private preference file that holds "isfirst", "jsDataStorage" and "login_status"; those
        // values are read back when the bridge payload is built and when deciding whether to show
        // the auto-login dialog.
        sharedPreferences = getSharedPreferences("toutiao", MODE_PRIVATE);
        sHandler = new Handler();
        // With the immersive (non-sticky) flags, a swipe brings the bars back; each visibility
        // change schedules mHideRunnable 3000 ms later to hide them again. Every change posts a
        // new run and none are removed, so several changes in a row lead to several hide passes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                sHandler.postDelayed(mHideRunnable, 3000);
            }
        });
        // The layout and view ids are looked up by name at runtime through UIManager rather than
        // through generated R constants.
        setContentView(UIManager.getLayout(this, "activity_main"));
        AndroidBug5497Workaround.assistActivity(this);
        initSdk();
        Log.i("Thread A Main:" + JavaInterface.getCurProcessName(this));
        webView = (JsWebviewBase) findViewById(UIManager.getID(this, "yw_webview"));
        // initClient sets up the WebView's clients, and setPageLoader(this) routes load progress
        // to onProgressChanged below.
        webView.initClient(this);
        // 设置webView加载过程的回调接口
        webView.setPageLoader(this);
        // DOM storage and the web database let the page keep its own local data across launches.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getX5WebViewExtension();
        // From API 21 on, an https page may not load http subresources, and third-party cookies
        // are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Not shown here; the 5-second splash timer shows it when the page is still loading, and
        // onProgressChanged or the request's onError dismisses it.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("努力加载中...");
        viewStub = (ViewStub) findViewById(UIManager.getID(this, "vs_splash_image"));
        // ViewStub.inflate() swaps the stub out of its parent, so after this call
        // viewStub.getParent() returns null; the timer below relies on that to know the splash was
        // inflated.
        if (viewStub != null){
            viewStub.inflate();
        }
        // After 5 seconds the splash is hidden, and if the page has not reached 100% the loading
        // dialog takes its place. Example: progress at 60 when the timer fires shows the dialog;
        // onProgressChanged(100) later dismisses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewStub.getParent() == null){
                    viewStub.setVisibility(View.GONE);
                    if (webViewProgress != 100 && progressDialog != null){
                        progressDialog.show();
                    }
                }
            }
        },5000);

        //自动登录
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()){
            mAutoLoginWaitingDlg = new ProgressDialog(this, 0);
            mAutoLoginWaitingDlg.setMessage("自动登录中...");
            mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
            // The dialog is shown only when "isAutoLogin" is set and the page did not last store
            // login_status "2" through the jsDataStorage handler; a missing login_status reads as
            // "" and so still shows it.
            if (new BasePreference(this).getBoolean("isAutoLogin")){
                if (!sharedPreferences.getString("login_status","").equals("2")&&mAutoLoginWaitingDlg != null){
                    mAutoLoginWaitingDlg.show();
                }
                // 10-second timeout: if no verified login has dismissed the dialog by then, it is
                // closed and the user is told to log in by hand.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()){
                            mAutoLoginWaitingDlg.dismiss();
                            Toast.makeText(WebMainActivity.this,"若自动登录失败，请手动登录",Toast.LENGTH_LONG).show();
                        }
                    }
                },10000);
            }
        }


        // Needed by savePhone, which reads webView.getDrawingCache() to capture the page as a
        // bitmap.
        webView.setDrawingCacheEnabled(true);
        String appKey = SDKManager.getInstance().getAppKey();
        String sign = SdkInfo.getInstance().getJhSign();
        String timeStamp = Time.unixTime();
        String sdkVersion = SDKManager.getInstance().getSdkVersion();
        // The signature input is the plain concatenation sign + appKey + sdkVersion + timeStamp
        // with no separators; for example "S", "K", "V" and "T" give "SKVT", and its MD5 is sent
        // as "sign" beside the three plain values.
        String signParam = sign + appKey + sdkVersion + timeStamp;

        String md5Sign = Md5Util.md5(signParam);
        // The server answers with the page address: only when "ret" is 1 is "content" loaded and
        // the bridge set up. Any other ret value, or a body that is not JSON, leaves the WebView
        // empty, with only the splash timer hiding the splash.
        OkHttpUtils.post().url(COMMON_URL.URL_INTERFACE)
                .addParams("jh_app_id", appKey)
                .addParams("sdk_version", sdkVersion)
                .addParams("time_stamp", timeStamp)
                .addParams("sign", md5Sign)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the splash and loading dialog are removed at once and a
                // network-error toast is shown instead of waiting for the timers.
                if (viewStub != null){
                    viewStub.setVisibility(View.GONE);
                }
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                e.printStackTrace();
                Toast.makeText(WebMainActivity.this,"网络异常，请检查网络",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject  jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("ret")==1) {
                        String content = jsonObject.getString("content");
                        // The bridge payload and handlers are set up right after loadUrl is
                        // issued, so initBridgeWebview runs once per successful interface response
                        // and again on each page refresh request.
                        webView.loadUrl(content);
                        initBridgeWebview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化全屏
     */
    private void initFullScrren() {
        // Runs once from onCreate; the true argument picks the first-time full-screen mode in
        // setScreenBangs, while later calls from resume, focus and the hide runnable pass false.
        hideBottomUIMenu();
        setScreenBangs(true);
    }

    /**
     * Acts only when the stored "screen_bangs" preference is 1 and the device runs API 28 or
     * later; any other value, including a missing one, leaves the window as it is.
     */
    private void setScreenBangs(boolean haveFocus){
        int screenBangs = new BasePreference(this).getInt("screen_bangs");
        if (screenBangs == 1){
            //全面屏适配
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //刘海屏延伸到刘海区
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                DisplayCutoutDemo displayCutoutDemo = new DisplayCutoutDemo(this);
                // haveFocus only selects which DisplayCutoutDemo method runs: openFullScreenModel
                // for the onCreate call, openFullScreenModelResume for every later call.
                if (haveFocus) {
                    displayCutoutDemo.openFullScreenModel();
                } else {
                    displayCutoutDemo.openFullScreenModelResume();
                }
            }
        }
    }

    /**
     * 初始化webview
     */
    private void initBridgeWebview() {
        // True if any one of the generic, or the three vendor-specific, notch checks reports a
        // notch; the result goes to the page as "has_notch".
        isBangs = DisplayCutoutDemo.hasNotchNormal(webView) || DisplayCutoutDemo.hasNotchInHuawei(this) || DisplayCutoutDemo.hasNotchInOppo(this) || DisplayCutoutDemo.hasNotchInVivo(this);
        final JSONObject jsonObject = new JSONObject();
        JSONObject attributeParam = new JSONObject();
        JSONObject extra_data = new JSONObject();
        //sdk 平台id游戏联运传gameid
        String jh_channel = SDKManager.getInstance().getChannelId();
        String imei = AndroidOSInfo.getIMEI(this);
        //内网ip
        String ip_addr = IntenetUtil.getLocalIpAddress();
        String istablet = String.valueOf(AndroidOSInfo.isPad(this));
        String network = IntenetUtil.getNetwork(this);
        String op = AndroidOSInfo.getOperator(activity);
        //真实分辨率
        Point point = ScreenUtils.getRealResolution(this);
        // Built from the real screen size, e.g. x = 2340 and y = 1080 give "2340*1080".
        String resolution = point.x + "*" + point.y;
        String bundleId = getPackageName();

        String device_name = AndroidOSInfo.getSystemModel();
        String os_version = AndroidOSInfo.getAndroidVersion();
        // Milliseconds since the epoch, sent as text both in the activation report and to the
        // page.
        String time = String.valueOf(System.currentTimeMillis());
        //设备id
        String uuid = SDKManager.getInstance().getDeviceId();
        String game_version = ApkInfo.getApkVersion(this);
        //sdk后台获取的游戏appid
        String jh_app_id = SDKManager.getInstance().getAppKey();
        String sdk_version = SDKManager.getInstance().getSdkVersion();
        //tap 监测参数
        try {
            // Activation attributes; fields with no value at activation time (currency amount,
            // idfv, transaction id, who, payment fields) are sent as the literal text "NULL", not
            // as JSON null.
            attributeParam.put("appid", jh_app_id);
            attributeParam.put("bundleid", bundleId);
            attributeParam.put("channelid", jh_channel);
            attributeParam.put("currencyamount", "NULL");
            attributeParam.put("device_id", imei);
            attributeParam.put("devicetype", device_name);
            attributeParam.put("idfv", "NULL");
            attributeParam.put("inip", ip_addr);
            attributeParam.put("istablet", istablet);
            attributeParam.put("network", network);
            attributeParam.put("op", op);
            attributeParam.put("os", "android");
            attributeParam.put("osversion", os_version);
            attributeParam.put("resolution", resolution);
            attributeParam.put("sdkVersion", sdk_version);
            attributeParam.put("time", time);
            attributeParam.put("transactionid", "NULL");
            attributeParam.put("uuid", uuid);
            attributeParam.put("what", "attribute");
            attributeParam.put("who", "NULL");
            attributeParam.put("zfmenttype", "NULL");
            attributeParam.put("zftype", "NULL");

            // getSSID() returns the SSID as the platform reports it; if there is no connection
            // info, wifiName stays null, and JSONObject.put with a null value removes the key, so
            // "wifiname" is then absent and reportActivation sends "" for it.
            WifiManager wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiName = null;
            if (wifiInfo != null){
                wifiName = wifiInfo.getSSID();
            }
            attributeParam.put("wifiname",wifiName);

            // Sent before the rest of the payload is built; reportActivation reads only
            // attributeParam and returns at once once an earlier report has succeeded.
            reportActivation(attributeParam);

            // extra_data repeats most device fields, taken from SDKManager rather than
            // AndroidOSInfo, and adds the push "registration_id" kept in BasePreference.
            extra_data.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra_data.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extra_data.put("device_id", SDKManager.getInstance().getDeviceId());
            extra_data.put("device_name", SDKManager.getInstance().getDeviceName());
            extra_data.put("imei", SDKManager.getInstance().getIMEI());
            extra_data.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extra_data.put("os", "Android");
            extra_data.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra_data.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extra_data.put("wifiname",wifiName);
            BasePreference preference = new BasePreference(this);
            extra_data.put("registration_id",preference.getString("registration_id"));

            jsonObject.put("attributeReportParams", attributeParam);
            jsonObject.put("extra_data", extra_data);
            jsonObject.put("game_version", game_version);
            jsonObject.put("jh_app_id", jh_app_id);
            jsonObject.put("jh_channel", jh_channel);
            jsonObject.put("sdk_version", sdk_version);
            jsonObject.put("has_notch", isBangs);
            // Read from the application's manifest meta-data key "d_log_app_id".
            jsonObject.put("dl_game_id",Util.getMetaData(this,"d_log_app_id"));


            // "isfirst" defaults to true, so the page sees true on the first bridge setup after
            // install and false on every later one, because the stored value is switched off
            // immediately. Both branches put the value that was read.
            boolean isfirst = sharedPreferences.getBoolean("isfirst", true);
            // Echoes back the last JSON string the page saved through the jsDataStorage handler,
            // or "" if it never saved one, so the page can restore its own state.
            String jsStorage = sharedPreferences.getString("jsDataStorage", "");
            jsonObject.put("jsDataStorage", jsStorage);
            Log.d("isfirst====" + isfirst);
            if (isfirst) {
                jsonObject.put("isfirst", isfirst);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isfirst", false);
                editor.apply();
            }else {
                jsonObject.put("isfirst", isfirst);
            }

            // 最近的账号信息存放到user_info中
            DBOpenHelper helper = new DBOpenHelper(getApplicationContext());
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            JSONArray user_info = new JSONArray();
            Cursor cursor = null;

            try {
                cursor = db.rawQuery("select *  from user where name is not NULL and name <> '' order by time desc  limit 0,5 ", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        JSONObject user_infos = new JSONObject();
                        user_infos.put("username", cursor.getString(cursor.getColumnIndex("name")));
                        // The "pass" column holds whatever the login-verify handler stored, i.e.
                        // the value produced by generatePassword, or "" when the page sent no
                        // password.
                        user_infos.put("password", cursor.getString(cursor.getColumnIndex("pass")));
                        user_info.put(user_infos);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The transaction is only read from here and setTransactionSuccessful is never
                // called, so ending it commits nothing; the cursor is closed before the
                // transaction ends.
                db.endTransaction();  //事务结束
            }

            db.close();
            jsonObject.put("user_info", user_info);
            jsonObject.put("attributeTrue", "attributeTrue");
            jsonObject.put("third_sdk_status", preference.getBoolean("third_sdk_status",false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pushes the payload to the page's "registJSInitial" handler; the same jsonObject is
        // captured by quitRegistJSInitial below.
        initJsInfo(jsonObject);

        // 注册游戏失败回调
        webView.registerHandler("registFunFailFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        //注册保存JS数据函数
        webView.registerHandler("jsDataStorage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String login_status = null;
                try {
                    login_status  = new JSONObject(data).getString("login_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("jsDataStorage", data);
                editor.putString("login_status", login_status);
                editor.apply();
            }
        });
        //初始化数据到JS
        webView.registerHandler("quitRegistJSInitial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                initJsInfo(jsonObject);
            }
        });

        // Handles a finished sign-up: it passes the name and password to SignUpPromptFragment,
        // registers with DlogSdk using the manifest "toutiao_aid", and, when TTinfo.isTtUp() is
        // true, wraps the TTSDK register call between two TT log uploads ("register1" before,
        // "register2" after). The page gets "true" even when its data cannot be parsed.
        webView.registerHandler("registScreenShotingFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject  jsonObject = new JSONObject(data);
                    String user_name = jsonObject.optString("user_name");
                    String user_passwords = jsonObject.optString("pwd");
                    SignUpPromptFragment.signUpInfo(user_name,user_passwords);

                    String aid =  Util.getMetaData(activity,"toutiao_aid");
                    DlogSdk.getInstance().register(aid);

                    if (ThirdSdkInfo.TTinfo.isTtUp()){
                        Log.d("=======注册头条");
                        uploadTTLog(user_name,"register1");
                        UnionSDK.getInstance().getTTSDK().register("account",true);
                        uploadTTLog(user_name,"register2");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        
        //注册游戏H5超链接打开结果
        webView.registerHandler("gameOpenDownloads", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Uri uri = Uri.parse(new JSONObject(data).getString("gameUrl"));
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                } catch (JSONException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //上报角色等级信息
        webView.registerHandler("updateLevelEventWithLevel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    UnionSDK.getInstance().getTTSDK().updateRole(jsonObject.getInt("roleLevel"));
                    ThirdPartySDKImpl.getInstance().reportRoleInfo(jsonObject);
                    DlogSdk.getInstance().uploadUserData(userId,"","upload_role");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //进入游戏服务器时上报
        webView.registerHandler("goToGameServerWithRoleId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    DlogSdk.getInstance().uploadUserData(userId,"","enter_server");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //上报角色创建信息
        webView.registerHandler("createGameRoleWithRoleId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    UnionSDK.getInstance().getTTSDK().createRole(jsonObject.getString("roleId"));
                    ThirdPartySDKImpl.getInstance().reportRoleInfo(jsonObject);
                    DlogSdk.getInstance().uploadUserData(userId,"","upload_role");
                    Set<String> set = new HashSet<>();
                    set.add(jsonObject.getString("roleId"));
                    set.add(jsonObject.getString("serverId"));
                    JPushInterface.setTags(activity,11,set);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reloads the page and runs initBridgeWebview again, which resends a freshly built payload
        // (isfirst is now false), calls reportActivation again and registers every handler again.
        // YYB_LOGIN_FIRST is set back to true; initSdk's LOGIN_SUCCESS path sets it to false.
        webView.registerHandler("registRefreshFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webView.reload();
                initBridgeWebview();
                Util.YYB_LOGIN_FIRST = true;
            }
        });

        // Order-creation report: the keys here mix camel case ("orderId", "userId") and snake case
        // ("product_id", "total_charge"), and total_charge is passed on exactly as the page sends
        // it. Missing keys become "" through optString.
        webView.registerHandler("getOrdersInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PayInfo payInfo = new PayInfo();
                    payInfo.orderId = jsonObject.optString("orderId");
                    payInfo.userId = jsonObject.optString("userId");
                    payInfo.product_id = jsonObject.optString("product_id");
                    payInfo.product_name = jsonObject.optString("product_name");
                    payInfo.total_charge = jsonObject.optString("total_charge");
                    payInfo.pay_type = jsonObject.optString("pay_type");
                    payInfo.role_id = jsonObject.optString("role_id");
                    payInfo.role_name = jsonObject.optString("role_name");
                    payInfo.server_id = jsonObject.optString("server_id");
                    payInfo.server_name = jsonObject.optString("server_name");
                    DlogSdk.getInstance().pay(payInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs once the page has verified a login. The waiting dialog is closed first, then userId
        // is set; if "user_id" is missing, getString throws, userId keeps its old value, and
        // everything down to the outer catch is skipped, though the page still gets "true".
        webView.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()){
                        mAutoLoginWaitingDlg.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    userId = jsonObject.getString("user_id");
                    // Alias with sequence number 11, the same sequence used for the role tags.
                    JPushInterface.setAlias(activity,11,userId);
                    DlogSdk.getInstance().login(userId);
                    // 登录成功之后存库，登录成功之后调用
                    DBOpenHelper helper = new DBOpenHelper(getApplicationContext());
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.beginTransaction(); //手动设置开始事务
                    Cursor cursor = null;
                    try {
                        // An existing row for this id only has its "time" updated, which moves it
                        // to the front of the five accounts sent to the page. Otherwise a new row
                        // is inserted, and an empty password is stored as "" instead of being
                        // passed to generatePassword.
                        cursor = db.rawQuery("select *  from user where id = ? order by time desc", new String[] {userId});
                        if (cursor != null && cursor.getCount() > 0) {
                            ContentValues values = new ContentValues();
                            values.put("time", Time.getNowTime());
                            db.update("user", values, "id = ?", new String[] {userId});
                            // Only marked successful when the update or insert ran without
                            // throwing; on any exception endTransaction rolls the change back.
                            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
                        } else {
                            ContentValues cValues = new ContentValues();
                            cValues.put("id", userId);
                            cValues.put("name", jsonObject.optString("user_name"));
                            // 存加密后的密码，与登录页存的 enc_pwd 一样
                            String password = jsonObject.optString("user_passwords");
                            cValues.put("pass", password.isEmpty() ? password : UserAction.getInstance().generatePassword(password));
                            cValues.put("time", Time.getNowTime());
                            db.insert("user", null, cValues);
                            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        db.endTransaction();  //事务结束
                    }

                    db.close();

                    // The TT unique id and login event are sent only after the local database
                    // write has finished.
                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        UnionSDK.getInstance().getTTSDK().setUserUniqueID(userId);
                        UnionSDK.getInstance().getTTSDK().login("account",true);
                    }

                    try {
                        // Works on a fresh parse of the page data so userid and plain_id can be
                        // added without touching jsonObject; payYSDK is called with false and an
                        // empty callback, and any failure here is only printed.
                        final JSONObject jsonObject1 = new JSONObject(data);
                        jsonObject1.put("userid",userId);
                        jsonObject1.put("plain_id",SDKManager.getInstance().getChannelId());
                        ThirdPartySDKImpl.getInstance().payYSDK(activity,jsonObject1.toString(),false, new ICallback() {
                            @Override
                            public void onFinished(int i, JSONObject jsonObject) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }

            }
        });

        // 支付成功上报
        webView.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 支付成功之后关闭支付页面，回调h5方法
                WebMainActivity.this.closePayFrame();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    PayInfo payInfo = new PayInfo();
                    payInfo.orderId = jsonObject.optString("orderId");
                    payInfo.userId = jsonObject.optString("user_id");
                    payInfo.product_id = jsonObject.optString("productId");
                    payInfo.product_name = jsonObject.optString("productName");
                    // Converts the amount to an integer count of hundredths: zfAmount 6.5 becomes
                    // "650". A missing zfAmount makes optDouble return NaN, which casts to 0,
                    // giving "0".
                    payInfo.total_charge = String.valueOf((int)(jsonObject.optDouble("zfAmount")*100.0));
                    payInfo.pay_type = jsonObject.optString("type");
                    payInfo.role_id = jsonObject.optString("roleId");
                    payInfo.role_name = jsonObject.optString("roleName");
                    payInfo.server_id = jsonObject.optString("serverId");
                    payInfo.server_name = jsonObject.optString("serverName");
                    DlogSdk.getInstance().payComplete(payInfo);

                    if (ThirdSdkInfo.TTinfo.isTtUp()) {
                        String product_name = jsonObject.optString("productName");
                        String product_id = jsonObject.optString("productId");
                        String payment_instance = jsonObject.optString("type");
                        // This amount uses optInt on the same field, so it is in whole units and
                        // not scaled: 6.5 becomes 6, while payComplete above received "650".
                        int total_charge = jsonObject.optInt("zfAmount");

                        // The product name fills both content type and content name, with a count
                        // of 1, currency "RMB" and success true.
                        UnionSDK.getInstance().getTTSDK().purchase(product_name, product_name, product_id, 1, payment_instance, "RMB", true, total_charge);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        // Registered only in the YYB build; the page sends the channel as plain text (e.g. "2"),
        // and "canYsdkLogin" is set before loginYSDK starts.
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()){
            // 应用宝登录
            webView.registerHandler("yybLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    int payChannel = Integer.parseInt(data);
                    new BasePreference(activity).setBoolean("canYsdkLogin",true);
                    ThirdPartySDKImpl.getInstance().loginYSDK(payChannel);
                }
            });
        }
        //判断使用普通的第三方sdk
        if (ThirdPartySDKImpl.getInstance().isThirPartySDK()){

            webView.registerHandler("normalThirdSdkLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    ThirdPartySDKImpl.getInstance().login(activity,new ICallback() {
                        @Override
                        public void onFinished(int i, JSONObject jsonObject) {
                            if (i == 0){
                                try {
                                    ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, jsonObject.getString("msg"), new ICallback() {
                                        @Override
                                        public void onFinished(int i,final JSONObject jsonObject) {
                                            if (i == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                                webView.callHandler("thirdPartyLogins",jsonObject.toString(), new CallBackFunction() {
                                                    @Override
                                                    public void onCallBack(String s) {
                                                    }
                                                });
                                            }
                                        }
                                    }, ThirdPartySDKImpl.getInstance().getAPPID(activity));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if (i == 1){
                                try {
                                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }

        //注册游戏调起游戏支付
        webView.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (ThirdPartySDKImpl.getInstance().isThirPartySDK()){
                        ThirdPartySDKImpl.getInstance().pay(activity,data,new ICallback(){
                            @Override
                            public void onFinished(int code, JSONObject arg) {
                                if (code == Constants.Pay.PAY_SUCCESS) {
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay success");
                                } else if (code == Constants.Pay.PAY_FAIL) {
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay fail");

                                } else if (code == Constants.Pay.PAY_CANCEL) {
                                    Toast.makeText(activity, "支付取消", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay cancel");

                                }
                            }
                        });
                    } else if (ThirdPartySDKImpl.getInstance().isYYBSDK()){
                        final JSONObject jsonObject = new JSONObject(data);
                        jsonObject.put("userid",userId);
                        jsonObject.put("plain_id",SDKManager.getInstance().getChannelId());
                        ThirdPartySDKImpl.getInstance().payYSDK(activity,jsonObject.toString(),true, new ICallback() {
                            @Override
                            public void onFinished(int i, JSONObject jsonObject) {
                                if (i == Constants.Pay.YSDK_ORDER_STATUS_RESPONSE || i == Constants.Pay.YSDK_ORDER_STATUS_ERROR)
                                    WebMainActivity.this.closePayFrame();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报激活信息
     * @param attributeParam
     */
    private void reportActivation(JSONObject attributeParam) {
        final BasePreference basePreference = new BasePreference(activity);
        boolean is_up = basePreference.getBoolean("berichtenSucceed",false);
        if (attributeParam == null || is_up) {
            return;
        }
        OkHttpUtils.post().url(COMMON_URL.ACTIVATION)
                .addParams("appid", attributeParam.optString("appid"))
                .addParams("op",attributeParam.optString("op"))
                .addParams("time", attributeParam.optString("time"))
                .addParams("devicetype", attributeParam.optString("devicetype"))
                .addParams("channelid", attributeParam.optString("channelid"))
                .addParams("device_id", attributeParam.optString("device_id"))
                .addParams("uuid",attributeParam.optString("uuid"))
                .addParams("transactionid", attributeParam.optString("transactionid"))
                .addParams("resolution", attributeParam.optString("resolution"))
                .addParams("os", attributeParam.optString("os"))
                .addParams("zfmenttype",attributeParam.optString("zfmenttype"))
                .addParams("bundleid", attributeParam.optString("bundleid"))
                .addParams("inip",attributeParam.optString("inip"))
                .addParams("istablet",attributeParam.optString("istablet"))
                .addParams("sdkVersion", attributeParam.optString("sdkVersion"))
                .addParams("idfv",attributeParam.optString("idfv"))
                .addParams("zftype", attributeParam.optString("zftype"))
                .addParams("network", attributeParam.optString("network"))
                .addParams("who",attributeParam.optString("who"))
                .addParams("osversion",attributeParam.optString("osversion"))
                .addParams("currencyamount", attributeParam.optString("currencyamount"))
                .addParams("wifiname",attributeParam.optString("wifiname"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(e.getMessage());
                basePreference.setBoolean("berichtenSucceed",false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        basePreference.setBoolean("berichtenSucceed",true);
                    }else {
                        basePreference.setBoolean("berichtenSucceed",false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    basePreference.setBoolean("berichtenSucceed",false);
                }
            }

        });
    }

    /**
     * 初始化js数据
     */
    private void initJsInfo(JSONObject jsonObject) {
        webView.callHandler("registJSInitial", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i(data);
            }
        });
    }

    /**
     * Posted to the UI thread because callers include the background thread started in onResume
     * and SDK callbacks. It asks the page to check the order state first and then close the order
     * frame, passing the text "null" as data to both.
     */
    private void closePayFrame() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.callHandler("checkOrderState", "null", new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                        Log.i(s);
                    }
                });
                webView.callHandler("closeOrderFrame", "null", new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                        Log.i(s);
                    }
                });
            }
        });
    }

    /**
     * Run 3 seconds after each system-UI visibility change; it repeats the non-first-time
     * fullscreen setup.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBottomUIMenu();
            setScreenBangs(false);
        }
    };

    /**
     * On API 12 to 18 the legacy path passes View.GONE as the visibility flags. From API 19 on,
     * immersive (non-sticky) fullscreen is used, so a swipe reveals the bars and the visibility
     * listener in onCreate hides them again. On API 11 and below nothing happens.
     */
    protected void hideBottomUIMenu() {
        // hide navigation and status bars
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) { // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 初始化jhsdk
     */
    private void initSdk() {

        UnionSDK.getInstance().init(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, new ICallback() {

            @Override
            public void onFinished(int code, JSONObject jsonObject) {

                // 所有的回调在此统一处理
                switch (code) {
                    case Constants.Ysdk_Ret.LOGIN_SUCCESS:
                        try {
                            ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity,jsonObject.getString("user_name"), new ICallback() {
                                @Override
                                public void onFinished(int i,final JSONObject jsonObject) {
                                    if (i == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                        Util.YYB_LOGIN_FIRST = false;
                                        webView.callHandler("thirdPartyLogins",jsonObject.toString(), new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String s) {
                                                Log.d(s);
                                            }
                                        });
                                    }
                                }
                            }, ThirdPartySDKImpl.getInstance().getAPPID(activity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0:
                        try {
                            ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity,jsonObject.getString("msg"), new ICallback() {
                                @Override
                                public void onFinished(int i,final JSONObject jsonObject) {
                                    if (i == Constants.Third_Sdk_Login.THIRD_SDK_LOGIN_SUCCESS) {
                                        webView.callHandler("thirdPartyLogins",jsonObject.toString(), new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String s) {

                                            }
                                        });
                                    }
                                }
                            }, ThirdPartySDKImpl.getInstance().getAPPID(activity));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        },new TTSDK() {
            @Override
            public void init(String appName, String channel, int aid, Activity activity) {
                TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(appName).setChannel(channel)
                        .setAid(aid).createTeaConfig());
            }

            @Override
            public void onPause(Context context) {
                TeaAgent.onPause(context);
            }

            @Override
            public void onResume(Context context) {
                TeaAgent.onResume(context);
            }

            @Override
            public void setUserUniqueID(String userId) {
                TeaAgent.setUserUniqueID(userId);
            }

            @Override
            public void clearUserUniqueId() {
                // Clearing the id is done by setting it to null.
                TeaAgent.setUserUniqueID(null);
            }

            @Override
            public void login(String method, boolean success) {
                EventUtils.setLogin(method,success);
            }

            @Override
            public void createRole(String roleId) {
                // Reported as the "create_gamerole" event with the single field "gamerole_id".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("gamerole_id", roleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("create_gamerole", jsonObject);
            }

            @Override
            public void updateRole(int level) {
                // Reported as the "update_level" event with the single field "level".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("level", level);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogNewUtils.onEventV3("update_level", jsonObject);
            }

            @Override
            public void register(String method, boolean success) {
                EventUtils.setRegister(method,success);
            }

            @Override
            public void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean success, int currencyAmount) {
                EventUtils.setPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, success, currencyAmount);
            }

        });
    }

    /**
     * At 100% the splash is hidden and the loading dialog dismissed; the stored value also tells
     * the 5-second splash timer not to show the dialog.
     */
    @Override
    public void onProgressChanged(int progress) {
        Log.d("WebView 加载进度 " + progress);
        webViewProgress = progress;
        if (progress == 100){
            viewStub.setVisibility(View.GONE);
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Webview事件回调
     */
    @Override
    public void onPageFinished() {
    }

    @Override
    public void showPayQuitDialog() {
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /**
     * Runs the page's checkOrderState() function through loadJs.
     */
    @Override
    public void payFinish() {
        loadJs("checkOrderState()");
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessage) {
        uploadMessageAboveL = uploadMessage;
    }

    /**
     * No-op; payments start from the registInnerPurchaseFunction bridge handler instead.
     */
    @Override
    public void invokePay(int payType, String payParam) {

    }

    /**
     * Builds the Uri[] answer for the newer file chooser. Multiple picks come from ClipData, but a
     * non-null data string replaces that list with a single Uri. Cancel or no data sends null, and
     * the callback is cleared afterwards so the next chooser can set a new one.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != JsWebviewBase.FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null){
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = null;
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                clipData = data.getClipData();
            }
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null){
                results = new Uri[] { Uri.parse(dataString) };
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Every result goes to PayManager and ThirdPartySDKImpl first; only the file-chooser request
     * code continues, and then only if a callback is waiting. The newer Uri[] callback takes
     * precedence over the single-Uri one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        ThirdPartySDKImpl.getInstance().onActivityResult(activity,requestCode,resultCode,data);

        if (requestCode != JsWebviewBase.FILE_CHOOSER_REQUEST_CODE || (uploadMessage == null && uploadMessageAboveL == null)) {
            return;
        }

        // Null when the chooser was cancelled or returned no Intent, which tells the page that no
        // file was chosen.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    /**
     * Stores the page's user name and the already-encrypted "enc_pwd" through UserManager. For
     * "autoLogin" it also saves a picture of the page named after the user, and action 39 runs
     * only if that file was written.
     */
    @Override
    public void handleMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String operationType = jsonObject.optString("operationType");
            String user_name = jsonObject.optString("user_name");
            String enc_pwd = jsonObject.optString("enc_pwd");
            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(user_name);
            userInfo.setPassword(enc_pwd);
            UserManager.getInstance().storeUserInfo(this, userInfo, null);
            if ("autoLogin".equals(operationType)) {
                if (savePhone(jsonObject.optString("user_name"))) {
                    ActivityContainer.invokeAction(this, 39, null,null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the page through the WebView's drawing cache into "<name>.png" under the external
     * DCIM/Camera folder. The canonical-path check rejects names that resolve outside that folder,
     * e.g. "../x" gives false. PNG is lossless, so the quality value 90 has no effect.
     */
    private boolean savePhone(String name) {
        String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        Bitmap bmp = webView.getDrawingCache();
        Canvas canvas = new Canvas(bmp);
        webView.draw(canvas);
        File file = new File(dirPath, name+".png");
        File saveFile = new File(dirPath);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        FileOutputStream outStream = null;
        try {
            String basePath = saveFile.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return false;
            }
            outStream = new FileOutputStream(file);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream)) {
                outStream.flush();
                outStream.close();
                // The media-scanner broadcast adds the new file to the device's media index so it
                // appears among the photos.
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(file));
                WebMainActivity.this.sendBroadcast(scannerIntent);
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Only the first back press is handled (repeat count 0), and it always returns true, so the
     * WebView never navigates back through its history. A third-party SDK that reports it has no
     * exit method falls back to the same UnionSDK action 35 used by other builds.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //第三方sdk退出
            if (ThirdPartySDKImpl.getInstance().isThirPartySDK()){
                ThirdPartySDKImpl.getInstance().exitGame(activity,new ICallback() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        if (i == Constants.Third_Sdk_Exit.THIRD_SDK_EXIT_SUCCESS){
                            finish();
                            // Ends the whole process after finishing, so no other activity of the
                            // app stays alive.
                            System.exit(0);
                        }
                        if (i == Constants.Third_Sdk_Exit.THIRD_SDK_NOT_EXIT_METHOD){
                            UnionSDK.getInstance().invokeAction(activity, 35, null, quitCallback);
                        }
                    }
                });
            }else {
                UnionSDK.getInstance().invokeAction(this, 35, null, quitCallback);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by both exit paths; only the QUIT_GAME result closes the activity and ends the
     * process, and every other result leaves the game running.
     */
    private ICallback quitCallback = new ICallback() {
        @Override
        public void onFinished(int i, JSONObject jsonObject) {
            if (i == Constants.User.QUIT_GAME){
                WebMainActivity.this.finish();
                System.exit(0);
            }
        }
    };

    //执行js方法
    @Override
    public void loadJs(final String js) {
        if (webView != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + js);
                    }
                });
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * The result code is not inspected; any pay result closes the page's order frame.
     */
    @Override
    public void onPayResult(int result) {
        loadJs("closeOrderFrame()");
    }

    /**
     * Every focus change, gained or lost, schedules another bar-hiding pass 3 seconds later on a
     * new Handler.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
       Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBottomUIMenu();
                setScreenBangs(false);
            }
        }, 3000);


    }

    @Override
    public void onResume() {
        super.onResume();
        DlogSdk.getInstance().onResume(activity);
        // The third-party SDK's onResume is called before the bars are hidden, and UnionSDK's is
        // called last, after the pay-frame check has been started.
        ThirdPartySDKImpl.getInstance().onResume(this);
        hideBottomUIMenu();
        setScreenBangs(false);
        isFront = true;
        // 检测支付页面是否关闭
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                if (isFront) {
                    WebMainActivity.this.closePayFrame();
                }
            }
        }).start();
        UnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Clearing isFront here stops a pending resume thread from closing the pay frame while the
        // activity is in the background.
        super.onPause();
        DlogSdk.getInstance().onPause(activity);
        isFront = false;
        UnionSDK.getInstance().onPause(this);
        ThirdPartySDKImpl.getInstance().onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartySDKImpl.getInstance().onNewIntent(activity,intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartySDKImpl.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartySDKImpl.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartySDKImpl.getInstance().onRestart(this);
    }

    /**
     * Sends a TT log entry only when the manifest meta-data has both "TT_ID" and "TT_NAME";
     * otherwise it returns without a request. The registration handler passes the user name as
     * user_id together with the step label, and the response is parsed without acting on it.
     */
    private void uploadTTLog(String user_id,String type) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null || ai.metaData.get("TT_ID") == null || ai.metaData.get("TT_NAME") == null)
                return;
            String tt_id = String.valueOf(ai.metaData.get("TT_ID"));
            String tt_name = String.valueOf(ai.metaData.get("TT_NAME"));
            OkHttpUtils.post().url(COMMON_URL.TT_LOG)
                    .addParams("channel_id", SDKManager.getInstance().getChannelId())
                    .addParams("user_id", user_id)
                    .addParams("type", type)
                    .addParams("appkey", SDKManager.getInstance().getAppKey())
                    .addParams("game_version", ApkInfo.getApkVersion(activity))
                    .addParams("tt_app_name",tt_name)
                    .addParams("tt_aid", tt_id)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject.getInt("ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }




}
