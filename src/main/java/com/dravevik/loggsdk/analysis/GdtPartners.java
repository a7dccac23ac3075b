/*
 * Adapts the GDT action SDK to the partner interface: init reads the action-set id and secret from
 * XML tags and initialises GDTAction, and register, payComplete and active each log one fixed
 * action name. login, onPause and onResume do nothing.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;
import com.qq.gdt.action.GDTAction;

public class GdtPartners implements IAnalysisPartners {

    private static final String TAG = GdtPartners.class.getName();

    private static final String USER_ACTION_SET_ID = "USER_ACTION_SET_ID"; // 该App在广点通后台的唯一身份
    private static final String APP_SECRET_KEY = "APP_SECRET_KEY";

    @Override
    public void init(Context mContext, AnalysisInfo mInfo) {
        String secruitKey = XmlTools.getXmlTagWithKey(mContext, APP_SECRET_KEY);
        String userActionSetId = XmlTools.getXmlTagWithKey(mContext, USER_ACTION_SET_ID);

        GDTAction.init(mContext, userActionSetId, secruitKey);
        LogUtil.d(TAG + " init");

    }

    @Override
    public void register(String... args) {
        LogUtil.d(TAG + " register");
        // args are ignored; AnalysisManager passes none.
        GDTAction.logAction("REGISTER");

    }

    @Override
    public void login(String... args) {

    }

    @Override
    public void payComplete(PayInfo mPayInfo) {
        LogUtil.d(TAG + " payComplete");
        // Only the action name is logged; no amount or product from PayInfo is sent.
        GDTAction.logAction("PURCHASE");
    }

    @Override
    public void active(Context mContext) {
        GDTAction.logAction("START_APP");
        LogUtil.d(TAG + " 广点通active ");
    }

    @Override
    public void onPause(Activity mActivity) {

    }

    @Override
    public void onResume(Activity mActivity) {

    }
}
