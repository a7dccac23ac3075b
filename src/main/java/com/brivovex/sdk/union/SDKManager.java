/*
 * Singleton that runs the union SDK's one-time start-up and answers app, channel and device
 * queries. The first init stores the activity in a static field and loads SdkInfo and DeviceInfo.
 * It prepares the database, reads the Toutiao meta-data, starts the config request and starts the
 * third-party SDK. Most getters read that static context or deviceInfo, so they need init to have
 * run. Two network callbacks write preferences that take effect only on a later call: initPayway
 * writes TT_INIT and the third-lib fields to the "toutiao" file, and getSdkStatus writes
 * third_sdk_status to BasePreference.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager, IUnionSDK {
    private static SDKManager ourInstance = new SDKManager();
    private static SdkInfo sdkInfo;
    /**
     * The init-once guard. Only init sets it, and every later init call sees it as non-null.
     */
    private static Activity context;
    private static final String SDK_VERSION = "3.4.1";
    private static final String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";
    private static final String XML_yw_APP_KEY = "YW_APPKEY";
    private static final String XML_yw_CHANNEL = "Channel_ID";
    private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_TT_ID = "TT_ID";
    private static final String XML_TT_NAME = "TT_NAME";
    private static DeviceInfo deviceInfo;
    private static String TAG = "YOUYUN";
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";
    private static String channelId;

    /**
     * Caches the resolved channel. Once it is non-empty, getChannelId skips every lookup.
     */
    private String market;
    /**
     * Assigned in init and used later by initPayway's response callback, so that request must
     * start after this assignment.
     */
    private SharedPreferences sp;

    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    @Override
    public void init(Activity c, ICallback callBack) {
        // Only the first call does the setup. Later calls only log, and they do not invoke their
        // callback.
        if (context == null) {
            Log.i("union sdk init");
            Log.i("version: " + SDK_VERSION);
            context = c;
            SdkInfo.getInstance().initSdk(c);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(c);
            // The database is opened writable and closed at once, so its setup happens during init
            // rather than on first use.
            DBOpenHelper db = new DBOpenHelper(c);
            db.getWritableDatabase();
            db.close();
            sp = c.getSharedPreferences("toutiao", Context.MODE_PRIVATE);
            try {
                ApplicationInfo appInfo = c.getPackageManager()
                        .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                // A missing meta-data bundle or key gives null, so the Toutiao setup is skipped.
                Bundle metaData = appInfo.metaData == null ? new Bundle() : appInfo.metaData;
                String TT_ID = metaData.get(XML_TT_ID) == null ? null : metaData.get(XML_TT_ID) + "";
                String TT_NAME = metaData.get(XML_TT_NAME) == null ? null : metaData.get(XML_TT_NAME) + "";
                // TT_INIT defaults to true, so a first launch with no config response yet still
                // runs Toutiao setup when both meta-data values are non-blank. A later response
                // with no matching libs stores false, which skips Toutiao setup on the next start.
                boolean isTT=sp.getBoolean("TT_INIT",true);
                if (TT_ID != null && TT_NAME != null && !TT_ID.trim().isEmpty() && !TT_NAME.trim().isEmpty()&&isTT) {
                    Log.d("======头条初始化");
                    ThirdSdkInfo.TTinfo.setTT(true);
                    // A non-numeric TT_ID makes Integer.valueOf throw NumberFormatException. The
                    // catch below only handles NameNotFoundException.
                    ThirdSdkInfo.TTinfo.setInit(Integer.valueOf(TT_ID), TT_NAME);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            initPayway();
            // For ysdk status 2, the YYB path calls onCreate, then onNewIntent with the launching
            // intent, then initYSDK. Any other status goes through gameInit. Both paths get the
            // same callback.
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(c);
            if (getSdkStatus(c)) {
                if (ysdkStatus == 2) {
                    ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                    ThirdPartySDKImpl.getInstance().onCreate(c);
                    ThirdPartySDKImpl.getInstance().onNewIntent(c, c.getIntent());
                    ThirdPartySDKImpl.getInstance().initYSDK(c, callBack);
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(c, callBack);
                }
            }
            // Reports INIT_OK right away, even while third-party init may still be running through
            // the same callback.
            if (callBack != null) {
                callBack.onFinished(Constants.Init.INIT_OK, new JSONObject());
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    /**
     * Posts the app key and game version to the show-status endpoint. The response decides whether
     * Toutiao init runs on the next start and stores the price rule.
     */
    private void initPayway() {
        OkHttpUtils.post().url(COMMON_URL.SHOW_STATUS)
                .addParams("jh_app_id", getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(context))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("wxpay invoke:" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int ret = jsonObject.optInt("ret");
                    // With ret 1, each thirdLibs entry whose libs is 1 stores its fields and sets
                    // TT_INIT to true. If several entries match, the last one's fields remain. An
                    // empty array stores false. An entry without an integer libs throws
                    // JSONException, which stops the loop and is only printed.
                    if (ret == 1) {
                        JSONObject js= jsonObject.getJSONObject("content");
                        JSONArray array = js.getJSONArray("thirdLibs");
                        SharedPreferences.Editor editor = sp.edit();
                        if(array.length()<=0){
                            editor.putBoolean("TT_INIT", false);
                            editor.apply();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject lib = array.getJSONObject(i);
                            if (lib.getInt("libs") == 1) {
                                editor.putString("bundle_name", lib.optString("bundle_name"));
                                editor.putString("libs", lib.optString("libs"));
                                editor.putString("price_scope", lib.optString("price_scope"));
                                editor.putString("sdk_unique_id", lib.optString("sdk_unique_id"));
                                editor.putBoolean("TT_INIT", true);
                                editor.apply();
                                try {
                                    // If price_scope is not a JSON object, the exception is
                                    // swallowed and the rule stays as it was. The preference
                                    // fields above are already saved.
                                    ThirdSdkInfo.TTinfo.setRule(new JSONObject(lib.optString("price_scope")));
                                }catch (Exception e){

                                }
                            }
                        }
                    } else if (ret == 0) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("TT_INIT", false);
                        editor.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    public String getYAppid() {
        return SdkInfo.getInstance().getYAppid();
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    /**
     * Tries the Walle channel first, then ChannelUtils, then the literal "debug". For example, an
     * APK with neither channel source returns "debug", and that value is cached in market.
     */
    @Override
    public String getChannelId() {
        try {
            if (TextUtils.isEmpty(market)) {
                market = WalleChannelReader.getChannel(context.getApplicationContext(), "");
            }
        } catch (Exception e) {
            // A failure in the Walle read is only printed, so the ChannelUtils fallback still
            // runs.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(market)) market = ChannelUtils.getChannel(context, "");
        if (TextUtils.isEmpty(market)) market = "debug";
        return market;
    }

    /**
     * 获取多渠道数据
     */
    public String getExtraInfo(String key) {
        // Reads extra channel values through the static context, so it needs init to have run
        // first.
        return WalleChannelReader.get(context, key);
    }

    /**
     * deviceInfo is set only in init, so this getter and the other device getters need init to
     * have run first.
     */
    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return "" + AndroidOSInfo.getAndroidSDKInt();
    }

    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    /**
     * Returns the third_sdk_status read before the request starts, defaulting to true. The GET to
     * THIRD_SDK_STATUS plus "/" plus the app key only updates the preference for later calls.
     */
    public boolean getSdkStatus(Context context) {
        final BasePreference sp = new BasePreference(context);
        boolean status=sp.getBoolean("third_sdk_status",true);
        OkHttpUtils.get().
                url(COMMON_URL.THIRD_SDK_STATUS+"/"+getAppKey(context)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("content");
                                String osType = jsonObject1.getString("os");
                                if ("android".equals(osType)) {
                                    // When use_ysdk_day_status is true, ysdk_day_status is applied
                                    // once. is_ysdk_day_status flips to false, so later responses
                                    // leave third_sdk_status alone. Otherwise ysdk_status decides
                                    // on every response: 0 stores true, and 1 stores false.
                                    if (jsonObject1.optBoolean("use_ysdk_day_status")) {
                                        if (sp.getBoolean("is_ysdk_day_status", true)) {
                                            int ysdkday = jsonObject1.optInt("ysdk_day_status");
                                            sp.setBoolean("is_ysdk_day_status", false);
                                            sp.setBoolean("third_sdk_status", ysdkday == 0);
                                        }
                                    } else {
                                        int status = jsonObject1.getInt("ysdk_status");
                                        sp.setBoolean("third_sdk_status", status == 0);
                                    }

                                    // optInt stores 0 when screen_bangs is absent. This runs only
                                    // for ret 1 with os "android".
                                    int notch = jsonObject1.optInt("screen_bangs");
                                    sp.setInt("screen_bangs", notch);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The request's result is not waited for. For example, if the server turns the SDK off,
        // this call still returns true and the next call returns false.
        return status;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
