/*
 * Contract for starting the SDK with an Activity, a screen orientation, a result callback and an
 * analytics implementation, then relaying that Activity's result and its pause, resume, stop and
 * destroy events.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Intent;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * UnionSDK 的初始化和游戏 Activity 生命周期
 */
public interface IAppStatus {

    void init(Activity activity, int screenOrientation, ICallback icallback, TTSDK ttsdk);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPause(Activity c);

    void onResume(Activity c);

    void onStop(Activity c);

    void onDestroy(Activity c);
}
