/*
 * Shows the account name and password recorded by signUpInfo, then closes its host when OK is
 * pressed. The values live in static fields, so signUpInfo must run before the view is created; if
 * it never ran, both lines show null.
 */
package com.brivovex.sdk.union.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 注册成功后的提示：显示刚注册的账号密码，告诉玩家截图已保存到相册
 */
public class SignUpPromptFragment extends Fragment {
    /**
     * Static, so the values last until the next signUpInfo call and are shared by every instance.
     */
    private static String userName;
    private static String password;

    /**
     * 注册时记下账号密码
     */
    public static void signUpInfo(String name, String pwd) {
        userName = name;
        password = pwd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getActivity(), "yw_fragment_sign_up_prompt"), container, false);
        TextView tv_user_name = (TextView) view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_prompt_user_name"));
        TextView tv_pwd = (TextView) view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_prompt_pwd"));
        // String concatenation prints a missing value as the text null.
        tv_user_name.setText("账号：" + userName);
        tv_pwd.setText("密码：" + password);
        view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_prompt_ok")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
