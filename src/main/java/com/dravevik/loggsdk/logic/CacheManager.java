/*
 * Stores whether an activation report has succeeded as one boolean preference. Reporter.handlerSuc
 * writes true, and Reporter.activeRetry reads it to decide whether to report again.
 */
package com.dravevik.loggsdk.logic;

import android.content.Context;

import com.dravevik.loggsdk.utils.PreferenceUtil;

public class CacheManager {

    private static final String ACTIVE_CACHE = "dlog_sdk_cache_active";
    private static final String LOGIN_CACHE = "dlog_sdk_cache_login";
    private static final String PAY_CACHE = "dlog_sdk_cache_pay";

    /**
     * 缓存激活信息
     *
     * @param context 上下文
     * @param isActive 是否激活
     */
    public static void cacheActiveInfo(Context context, boolean isActive){
        // Writes only the activation key; the login and pay key names are not touched here.
        PreferenceUtil.putBoolean(context, ACTIVE_CACHE, isActive);
    }

    /**
     * 激活信息是否被缓存
     * @param context 上下文
     * @return true-已经缓存，否则没有被缓存
     */
    public static boolean isActiveCached(Context context){
        return PreferenceUtil.getBoolean(context, ACTIVE_CACHE);
    }



}
