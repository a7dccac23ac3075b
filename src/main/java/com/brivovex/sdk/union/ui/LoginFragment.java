/*
 * Keeps only a static flag for showing switch accounts, set through setIsShowSwitchingAccounts.
 */
package com.brivovex.sdk.union.ui;

import android.app.Fragment;

/**
 * 原生账号登录界面，登录已改由 WebLoginFragment 的网页完成
 */
public class LoginFragment extends Fragment {
    /**
     * 是否显示切换账号，登录取消时清掉
     */
    private static boolean isShowSwitchingAccounts = false;

    public static void setIsShowSwitchingAccounts(boolean isShow) {
        isShowSwitchingAccounts = isShow;
    }
}
