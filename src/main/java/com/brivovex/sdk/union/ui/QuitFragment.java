/*
 * Shows the quit confirmation inside ActivityContainer. setCallback must be called before the
 * confirm button can be pressed, since the handler calls it without a null check.
 */
package com.brivovex.sdk.union.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 退出游戏确认：确定回调 QUIT_GAME，取消只关闭
 */
public class QuitFragment extends Fragment {
    private ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getActivity(), "yw_fragment_quit"), container, false);
        // The click filter keeps a quick double tap from reporting QUIT_GAME twice.
        view.findViewById(UIManager.getID(getActivity(), "yw_quit_confirm")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The callback runs on the UI thread before finish, while the activity is still
                // alive.
                callback.onFinished(Constants.User.QUIT_GAME, null);
                getActivity().finish();
            }
        });
        // Cancel sends nothing to the callback, so the caller gets no answer in this case.
        view.findViewById(UIManager.getID(getActivity(), "yw_quit_cancel")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
