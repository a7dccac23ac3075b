/*
 * Sets up the app process: crash capture first, then the X5 web engine, push, and the logging SDK
 * with keys from manifest meta-data. Last, it may switch on the third-party SDK in one of two
 * modes, depending on a stored status flag and the ysdk status value.
 */
package com.brivovex.h5sdk;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.dravevik.loggsdk.DlogSdk;
import com.tencent.smtt.sdk.QbSdk;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.h5sdk.crash.CrashHandler;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.SdkInfo;

import java.util.HashMap;

public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.instance().init(getApplicationContext());
        HashMap<String,Object> map=new HashMap<>();
        map.put("use_speedy_classloader",true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, null);
        boolean isDebugable=true;
        JPushInterface.setDebugMode(isDebugable);
        JPushInterface.init(this);
        // Both values come from the application's manifest meta-data. They go straight into
        // DlogSdk's init.
        String appId= Util.getMetaData(this,"d_log_app_id");
        String appKey=Util.getMetaData(this,"d_log_app_key");
        DlogSdk.getInstance().init(this,appId,appKey,true);
        int ysdkStatus= SdkInfo.getInstance().getYsdkStatus(this);
        // getSdkStatus returns the stored third_sdk_status, which is true until a server response
        // stores otherwise. A ysdk status of exactly 2 selects YYB mode, and any other value uses
        // the generic third-party flag.
        if(SDKManager.getInstance().getSdkStatus(this)){
            if(ysdkStatus==2){
                ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            }else{
                ThirdPartySDKImpl.getInstance().setISThirPartySDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            }
        }
    }
}
