/*
 * Contract for initialising with an Activity and a completion callback.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * SDKManager 的初始化
 */
public interface ISDKManager {

    void init(Activity c, ICallback callBack);
}
