package com.brivovex.sdk.union.ui;

import android.app.Fragment;

/**
 * 公告界面
 */
public class BulletinFragment extends Fragment {
}
