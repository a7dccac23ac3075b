/*
 * Reads the app's manifest meta-data (keys, signs, ids, a debug flag and a status value) through
 * the PackageManager and caches most of them in static fields behind one eagerly created
 * singleton. initSdk has to run first with a non-null context, because every getter without a
 * Context parameter reads the stored static context. The getters that take a Context work without
 * it. Cached values are filled lazily on the first successful read, so later calls skip the
 * manifest lookup. Screen orientation is a separate static setting, LANDSCAPE by default.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brivovex.sdk.union.SDKManager;

public class SdkInfo {
    /**
     * Integer codes. SENSOR, LANDSCAPE and PORTRAIT are the values setOrientation and
     * getOrientation pass around.
     */
    public static final int WEB = 0;
    public static final int ACTIVITY = 1;
    public static final int SENSOR = 4;
    public static final int LANDSCAPE = 6;
    public static final int PORTRAIT = 7;


    /**
     * Key names looked up in the application's meta-data Bundle from the manifest.
     */
    private static final String XML_yw_APP_KEY = "YW_APPKEY";

    private static final String XML_yw_JH_SIGN = "APP_SECRECT";
    private static final String XML_yw_YSDK_STATUS = "SDK_STATUS";
    private static final String XML_yw_CHANNEL = "Channel_ID";
    private static final String XML_yw_DEBUG = "YW_DEBUG";
    private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_tt_aid = "TT_AID";
    private static final String XML_tt_name = "TT_NAME";
    private static final String XML_Y_APPID = "Y_APPID";

    public static final String SDK_VERSION = "sdk_version";
    /**
     * Set once by initSdk. It is shared by every getter that takes no Context, so those getters
     * depend on initSdk having run.
     */
    private static Context context;
    private static String appKey;
    private static int toutiaoAid;
    private static String toutiaoName;
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static SdkInfo instance = new SdkInfo();
    private static String xmlChannel;
    private static String paySign;
    private static int SCREEN_ORIENTATION = LANDSCAPE;
    /**
     * 0 means the status has not been read yet (see getYsdkStatus).
     */
    private int status_id = 0;
    /**
     * Unlike the other caches this is an instance field, but only the single instance exists.
     */
    private String jhSign;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * Always returns false; the manifest debug flag is read separately by isDebugEnable.
     */
    public static boolean getDebug() {
        return false;
    }

    public static int getSDKType() {
        return ACTIVITY;
    }

    /**
     * Only the first non-null context is kept. A null argument is logged and leaves context unset,
     * so a later valid call still initializes.
     */
    public void initSdk(Context appContext) {
        if (appContext == null) {
            Log.e(this.getClass().getSimpleName() + ", context is null");
            return;
        }
        if (context == null) {
            Log.d(this.getClass().getSimpleName() + ", init common sdk info");
            context = appContext;

            Log.d(this.getClass().getSimpleName() + ", version: " + SDKManager.getInstance().getSdkVersion());
        } else {
            Log.d("SdkInfo 只初始化一次, 忽略重复调用");
        }
    }

    public String getAppKey() {
        try {
            if (appKey != null) {
                return appKey;
            }
            if (context == null) {
                Log.e("context is null");
                return null;
            }
            // If the key is absent, get returns null and the concatenation yields the string
            // "null", which is cached and returned like a real key. A non-string value, such as an
            // integer, is cached as its text form.
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_APP_KEY) + "";
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getAppKey(), but it uses the caller's context, which shadows the static one.
     * Both overloads share the static appKey cache, so whichever succeeds first fixes the value
     * for both.
     */
    public String getAppKey(Context context) {
        try {
            if (appKey != null) {
                return appKey;
            }
            if (context == null) {
                Log.e("context is null");
                return null;
            }
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_APP_KEY) + "";
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getYAppid() {
        try {
            // Not cached, so each call reads the manifest again.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_Y_APPID) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getToutiaoAid() {
        try {
            // 0 also means "not loaded", so a manifest value of 0 is read again on every call.
            if (toutiaoAid != 0) {
                return toutiaoAid;
            }
            if (context == null) {
                Log.e("context is null");
                return 0;
            }
            String aid = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_tt_aid) + "";
            // Example: meta-data 12345 becomes "12345" and then 12345, which is cached. A missing
            // key gives "null", valueOf throws NumberFormatException, and the general catch
            // returns 0 without caching, so the next call tries again.
            toutiaoAid = Integer.valueOf(aid);
            return toutiaoAid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getToutiaoName() {
        try {
            if (toutiaoName != null) {
                return toutiaoName;
            }
            if (context == null) {
                Log.e("context is null");
                // Returns an empty string on failure, unlike getAppKey and getJhSign, which return
                // null.
                return "";
            }
            toutiaoName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_tt_name) + "";
            return toutiaoName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getJhSign() {
        try {
            if (jhSign != null) {
                return jhSign;
            }

            if (context == null) {
                Log.e("context is null");
                return null;
            }
            jhSign = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_JH_SIGN) + "";
            return jhSign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPaySign() {
        try {
            if (paySign != null) {
                return paySign;
            }
            // Uses getString instead of get plus "", so a missing or non-string value yields null.
            // Null is not cached, so later calls read the manifest again.
            paySign = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(XML_yw_PAY_SIGN);
            return paySign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Static and uncached. getBoolean yields false when the key is absent.
     */
    public static boolean isDebugEnable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(XML_yw_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores any int without checking it. The field is static, so the value applies to every
     * caller.
     */
    public void setOrientation(int orientation) {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }

    // 读取 SDK_STATUS 配置，读取失败时记为 1
    public int getYsdkStatus(Context context) {
        // A configured status of 0 looks the same as unread, so it is looked up again on each
        // call.
        if (status_id != 0) {
            return status_id;
        }
        try {
            String oriSt = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(XML_yw_YSDK_STATUS) + "";
            // Example: value 2 becomes "2" and then 2, which is cached. A missing key gives
            // "null", the parse fails, and the catch path stores 1.
            status_id = Integer.parseInt(oriSt);
            return status_id;
        } catch (Exception e) {
            status_id = 1;
            e.printStackTrace();
            return status_id;
        }
    }

}
