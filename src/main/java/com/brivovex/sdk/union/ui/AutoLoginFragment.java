/*
 * Holds the static flag that records whether switch account was clicked during auto login, read
 * through getIsClickSA.
 */
package com.brivovex.sdk.union.ui;

import android.app.Fragment;

/**
 * 原生自动登录界面
 */
public class AutoLoginFragment extends Fragment {
    /**
     * 自动登录时是否点了切换账号；未点时容器忽略返回键
     */
    private static boolean isClickSA = false;

    public static boolean getIsClickSA() {
        return isClickSA;
    }
}
