/*
 * Provides the single entry point a host app calls to report installs, logins, payments,
 * registrations, lifecycle events and role data. init must run first: it sets log output, picks
 * the sdk type from an XML tag, stores the context and app credentials, points Reporter at the
 * statistics node and then prepares AnalysisManager. Later calls fan out to Reporter, which
 * receives the stored context, to AnalysisManager, which routes to the configured partner, to
 * PayAgent for payments, and to OurAnalysisManager for role uploads.
 */
package com.dravevik.loggsdk;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.analysis.AnalysisManager;
import com.dravevik.loggsdk.analysis.OurAnalysisManager;
import com.dravevik.loggsdk.iapi.YUnionCallBack;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.logic.Reporter;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.SdkInfo;
import com.dravevik.loggsdk.utils.XmlTools;
import com.dravevik.loggsdk.ysdk.PayAgent;

public class DlogSdk {

    public static final String ENTER_SERVER = "enter_server";

    public static final String CREATE_ROLE = "create_role";

    public static final String UPLOAD_ROLE = "upload_role";


    /**
     * Seconds since the epoch at the moment init ran, truncated to int; zero until init runs.
     */
    public static int mEntertime;

    private Context context;
    private String appId;
    private String appKey;

    /**
     * Sent as the "flag" field by OurAnalysisManager.uploadRoleInfo.
     */
    public static final String SDK_FLAG = "7";
    /**
     * Holds 1 until init runs, whatever the XML tag says.
     */
    private int sdk_type = 1;//1：普通  2：应用宝

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static DlogSdk mInstance = new DlogSdk();

    private DlogSdk() {

    }

    public static DlogSdk getInstance() {
        return mInstance;
    }

    /**
     * Reports to Reporter with the context stored by init, then passes the fixed string "login" to
     * the analysis partners as the login method.
     */
    public void login(String mUserId) {
        LogUtil.d("login report");
        Reporter.login(context, mUserId);
        AnalysisManager.newInstance().login("login");
    }

    /**
     * Uses the context stored by init, so init must run before any payment is reported.
     */
    public void pay(PayInfo mPayInfo) {
        LogUtil.d("pay report");
        Reporter.payReport(context, mPayInfo);
    }

    /**
     * Unlike pay, this reaches only the analysis partners, not Reporter.
     */
    public void payComplete(PayInfo mPayInfo) {
        AnalysisManager.newInstance().payComplete(mPayInfo);
    }

   

    public void register(String account) {
        AnalysisManager.newInstance().register(account);
    }

    public void onPause(Activity activity) {
        AnalysisManager.newInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        AnalysisManager.newInstance().onResume(activity);
    }

    /**
     * 初始化
     *
     * @param context 最好是Application
     * @param is_debug 是否打印log
     */
    public void init(Context context, String appId, String appKey, boolean is_debug) {

        if (is_debug) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }

        // Any tag value other than exactly "ysdk" selects SDK_NORMAL.
        if (XmlTools.getXmlTagWithKey(context, "sdk_type").equals("ysdk")) {
            this.sdk_type = SDK_YSDK;
        } else {
            this.sdk_type = SDK_NORMAL;
        }

        LogUtil.d("init report");
        mEntertime = (int) (System.currentTimeMillis() / 1000);
        DeviceInfo.getInstance().init(context);
        this.context = context;

        this.appId = appId;
        this.appKey = appKey;

        //获取接口节点
        String node = SdkInfo.getStatisticsInfo(context);
        LogUtil.d("node:" + node);

        // HOST is set before Reporter.active so that the activation report goes to the node just
        // read.
        Reporter.HOST = node;

        Reporter.active(context);
        // initObject must come before init and active: it reads the analysis type that decides
        // which partner they reach, and without it both calls do nothing.
        AnalysisManager.newInstance().initObject(context);
        AnalysisManager.newInstance().init(context,null);
        AnalysisManager.newInstance().active(context);

    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final int SDK_NORMAL = 1;
    public static final int SDK_YSDK = 2;

    /**
     * Forwards the payment request unchanged to PayAgent.
     */
    public void switchPayment(Activity activity, String token, String realAccessToken,
                              String outTradeNo, String roleId, String roleName, String roleLevel,
                              String serverId, String productName, String productId, String productDesc,
                              int productAmount, int totalCharge, String asynUrl, YUnionCallBack callBack) {
        // All arguments are passed through in the same order.
        PayAgent.getInstance().switchPayment(activity, token, realAccessToken, outTradeNo,
                roleId, roleName, roleLevel, serverId, productName, productId, productDesc,
                productAmount, totalCharge, asynUrl, callBack);
    }

    /**
     * Posts the role data directly; apart from SDK_FLAG, it uses nothing that init stored.
     */
    public void uploadUserData(String mUserId, String mAccessToken, String event) {
        OurAnalysisManager.uploadRoleInfo(mUserId, mAccessToken,event);
    }

    /**
     * @return 1：普通  2：应用宝
     */
    public int getSdk_type() {
        return sdk_type;
    }

}
