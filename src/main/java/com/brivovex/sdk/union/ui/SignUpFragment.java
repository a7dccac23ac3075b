package com.brivovex.sdk.union.ui;

import android.app.Fragment;

/**
 * 原生注册界面
 */
public class SignUpFragment extends Fragment {
}
