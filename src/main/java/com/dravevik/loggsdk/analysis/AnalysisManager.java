/*
 * Routes analytics events to at most one third-party partner, GDT or Toutiao, chosen by the
 * ANALYSIS_SDK_TYPE tag read in initObject. The singleton is built lazily under a lock, and each
 * partner object is created on first use and then reused. Until initObject runs, the type is null,
 * so every routing method does nothing. Not every event reaches both partners: active goes only to
 * GDT and login only to Toutiao.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;

public class AnalysisManager implements IAnalysisPartners {

    private static final String ANALYSIS_SDK_TYPE = "ANALYSIS_SDK_TYPE";
    private static final String GDT = "gdt";
    private static final String TOUTIAO = "jrtt";
    private String mAnalysisType;
    private Context mContext;

    private IAnalysisPartners mGdtPartners;
    private IAnalysisPartners mJrttPartners;

    private static AnalysisManager mInstance = null;

    private AnalysisManager() {
    }

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AnalysisManager newInstance() {
        if (mInstance == null) {
            mInstance = new AnalysisManager();
        }
        return mInstance;
    }

    public void initObject(Context mContext){
        this.mContext = mContext;
        mAnalysisType = XmlTools.getXmlTagWithKey(mContext, ANALYSIS_SDK_TYPE);
        LogUtil.d("AnalysisManager type " + mAnalysisType);
    }

    @Override
    public void init(Context mContext, AnalysisInfo mInfo) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().init(mContext, mInfo);
            }

            if (useJrttSdk()) {
                getJrttPartners().init(mContext, mInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void active(Context mContext) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().active(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(String... args) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().register();
            }
            if (useJrttSdk()) {
                getJrttPartners().register(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void login(String... args) {
        if (useJrttSdk()) {
            getJrttPartners().login(args);
        }
    }

    @Override
    public void onPause(Activity mActivity) {
        if (useJrttSdk()) {
            getJrttPartners().onPause(mActivity);
        }
        if (useGdtSdk()) {
            getGdtPartners().onPause(mActivity);
        }
    }

    @Override
    public void onResume(Activity mActivity) {
        if (useJrttSdk()) {
            getJrttPartners().onResume(mActivity);
        }
        if (useGdtSdk()) {
            getGdtPartners().onResume(mActivity);
        }
    }

    /**
     * Case-sensitive match: a tag value of "GDT" would select neither partner.
     */
    public boolean useGdtSdk() {

        return GDT.equals(mAnalysisType);
    }

    public boolean useJrttSdk() {
        return TOUTIAO.equals(mAnalysisType);
    }


    public IAnalysisPartners getGdtPartners() {
        if (mGdtPartners == null) {
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }

    private IAnalysisPartners getJrttPartners() {
        if (mJrttPartners == null) {
            mJrttPartners = productPartners(AnalysisType.TOUTIAO);
        }

        return mJrttPartners;
    }


    /**
     * Returns a fresh partner on each call; a null type yields null.
     */
    public static IAnalysisPartners productPartners(AnalysisType type) {
        if (type == AnalysisType.GDT) {
            return new GdtPartners();
        } else if (type == AnalysisType.TOUTIAO) {
            return new JrttPartners();
        } else {
            return null;
        }
    }

    @Override
    public void payComplete(PayInfo mPayInfo) {
        if (useGdtSdk()) {
            getGdtPartners().payComplete(mPayInfo);
        }
        if (useJrttSdk()) {
            getJrttPartners().payComplete(mPayInfo);
        }
    }

    public enum AnalysisType {
        GDT, TOUTIAO
    }


}
