/*
 * Adapts the Toutiao TeaAgent and EventUtils SDK to the partner interface. init builds the
 * TeaAgent configuration from the app name, the channel and a numeric app id tag. register, login
 * and payComplete record events, onPause and onResume forward the activity lifecycle, and active
 * does nothing.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.ChannelUtils;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class JrttPartners implements IAnalysisPartners {

    @Override
    public void init(Context mContext, AnalysisInfo mInfo) {

        String appName = DeviceInfo.getInstance().getAppName(mContext);
        String channel = ChannelUtils.getChannal(mContext);
        String aidStr = XmlTools.getXmlTagWithKey(mContext, "toutiao_aid");
        // Throws NumberFormatException if the toutiao_aid tag is not an integer;
        // AnalysisManager.init catches it.
        int aid = Integer.parseInt(aidStr);
        LogUtil.d("头条初始化：" + "appName = " + appName + "channel =" + channel + "aidStr = "+aidStr);
        TeaAgent.init(TeaConfigBuilder.create(mContext)
                .setAppName(appName)
                .setChannel(channel)
                .setAid(aid)
                .createTeaConfig());

    }

    @Override
    public void active(Context mContext) {

    }

    /**
     * args[0] is the registration method, which DlogSdk.register fills with the account; an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void register(String... args) {
        /** 记录用户注册成功事件  registerMethod：用户注册的方式 如：QQ,微信等
        * success 记录注册事件有效性：true=注册有效 false=注册无效
        */
        EventUtils.setRegister(args[0], true);
        LogUtil.d("今日头条注册"+args[0]);
    }

    /**
     * args[0] is the login method; DlogSdk.login always passes the fixed string "login".
     */
    @Override
    public void login(String... args) {


        /** 记录用户登录成功事件  loginMethod：用户登录的方式 如：QQ,微信等
         * success 记录登录事件有效性：true=登录有效 false=登录无效
         */
        EventUtils.setLogin(args[0], true);
        LogUtil.d("今日头条登录"+args[0]);

    }

    @Override
    public void payComplete(PayInfo mPayInfo) {
        if(mPayInfo == null){
            return;
        }

        // pay_type fills both the content type and the payment channel.
        String content_type = mPayInfo.pay_type;
        String content_name = mPayInfo.product_name;
        String content_id = mPayInfo.product_id;
        String payment_channel = mPayInfo.pay_type;
        // The amount passed below is total_charge divided by 100 in integer arithmetic, so
        // fractions are dropped: "650" gives 6. The quantity is fixed at 1, and a non-numeric
        // total_charge throws.
        String currencyType = "CNY";
        /***
         * 记录用户付费成功事件 货币类型 如：CNY
         * paymentChannel：付费渠道 如：weixin alipay
         * success 记录付费有效性：true=付费有效 false=付费无效 amount：付费金额(元)
         */
        EventUtils.setPurchase(content_type, content_name, content_id, 1, payment_channel, currencyType, true, Integer.parseInt(mPayInfo.total_charge)/100);
        LogUtil.d( "今日头条payComplete");
    }

    @Override
    public void onPause(Activity mActivity) {
        TeaAgent.onPause(mActivity);
        LogUtil.d( "今日头条onPause");

    }

    @Override
    public void onResume(Activity mActivity) {
        TeaAgent.onResume(mActivity);
        LogUtil.d( "今日头条onResume");

    }


}
