package com.brivovex.sdk.union.ui;

import android.app.Fragment;

/**
 * 原生找回密码界面
 */
public class ForgetPwdFragment extends Fragment {
}
