/*
 * Declares the events every analytics partner receives, from setup and activation through
 * registration, login, completed payment and activity pause and resume.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;

public interface IAnalysisPartners {
    void init(Context mContext,AnalysisInfo mInfo);

    void active(Context mContext);

    void register(String... args);

    void login(String... args);

    void payComplete(PayInfo mPayInfo);

    void onPause(Activity mActivity);
    void onResume(Activity mActivity);
}
