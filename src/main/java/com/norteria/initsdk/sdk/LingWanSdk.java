/*
 * Eagerly created singleton that only stores a boolean flag, which stays false until
 * setisLingWanSdk changes it; login takes a pay type but does nothing.
 */
package com.norteria.initsdk.sdk;

public class LingWanSdk {
    private static final LingWanSdk instance = new LingWanSdk();
    private final String TAG = "LingWanSdk";
    private boolean isLingWanSdk = false;

    private LingWanSdk() {
    }

    public static LingWanSdk getInstance() {
        return instance;
    }

    public boolean isLingWanSdk() {
        return isLingWanSdk;
    }

    public void setisLingWanSdk(boolean res) {
        isLingWanSdk = res;
    }


    public void login(int payType){

    }
}
