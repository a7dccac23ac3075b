/*
 * Keeps static state for a third-party analytics SDK: whether the server enabled it, whether it
 * has been initialised, and a price rule JSON. isTtUp is true only after both setTT(true) and
 * setInit have run, in either order.
 */
package com.brivovex.sdk.union.common;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;

import org.json.JSONObject;

/**
 * 第三方统计 sdk 的开关状态
 */
public class ThirdSdkInfo {

    /**
     * 头条：后台开启(setTT) 并且已初始化(setInit) 才算启用
     */
    public static class TTinfo {
        private static boolean isTT = false;
        private static boolean isInit = false;
        //后台下发的价格规则 price_scope
        private static JSONObject rule;

        public static void setTT(boolean tt) {
            isTT = tt;
        }

        public static void setRule(JSONObject priceRule) {
            rule = priceRule;
        }

        /**
         * 用接入方传入的 TTSDK 初始化头条，渠道取 SDKManager 的渠道号
         */
        public static void setInit(int aid, String name) {
            // The channel comes from SDKManager and the context from UnionSDK.getInitContext, so
            // UnionSDK must already hold its TTSDK and init context; isInit is set only if init
            // returns without throwing.
            String channel = SDKManager.getInstance().getChannelId();
            Log.d("头条 init: " + name + ", " + channel + ", " + aid);
            UnionSDK.getInstance().getTTSDK().init(name, channel, aid, UnionSDK.getInstance().getInitContext());
            isInit = true;
        }

        public static boolean isTtUp() {
            return isTT && isInit;
        }
    }
}
