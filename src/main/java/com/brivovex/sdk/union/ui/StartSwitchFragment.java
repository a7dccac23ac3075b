/*
 * Asks the player to confirm switching accounts inside ActivityContainer. Each button answers the
 * callback given by setCallback and then finishes the host activity. Unlike QuitFragment, cancel
 * also reports, so the caller gets an answer from either button.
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
 * 切换账号确认：确定回调 STATUS_LOGOUT，取消回调 LOGIN_CANCEL
 */
public class StartSwitchFragment extends Fragment {
    private ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getActivity(), "yw_fragment_start_switch"), container, false);
        // setCallback must have been called before a click, because both handlers call the
        // callback without a null check.
        view.findViewById(UIManager.getID(getActivity(), "yw_start_switch_confirm")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reporting before finish keeps the host activity alive while the caller reacts to
                // the logout.
                callback.onFinished(Constants.User.STATUS_LOGOUT, null);
                getActivity().finish();
            }
        });
        view.findViewById(UIManager.getID(getActivity(), "yw_start_switch_cancel")).setOnClickListener(new NoDoubleClickListener() {
            // The click filter keeps a double tap from sending LOGIN_CANCEL twice.
            @Override
            public void onNoDoubleClick(View v) {
                callback.onFinished(Constants.User.LOGIN_CANCEL, null);
                getActivity().finish();
            }
        });
        return view;
    }
}
