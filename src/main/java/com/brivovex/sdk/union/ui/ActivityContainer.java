/*
 * Hosts the SDK's small native dialogs in a centered window sized from the screen. invokeAction
 * stores the caller's callback in a static field and starts this activity with an action type.
 * onCreate then picks the fragment for that type and hands the callback to the quit and
 * switch-account fragments. A touch outside the decor bounds is consumed instead of passed to the
 * default handling.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * sdk原生界面的容器Activity：退出确认、注册账号提示、切换账号确认
 */
public class ActivityContainer extends Activity {
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    /**
     * 每个action都保存调用方的callback，显示的界面通过它回答
     */
    private static ICallback callback;
    /**
     * UnionSDK 打开登录界面后置位；登录界面在 WebActivityContainer，它的检查读的是那边的标志
     */
    private static boolean isLoginUIShowed = false;

    /**
     * 窗口大小按屏幕算，和 WebActivityContainer 相同
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // requestFeature must come before setContentView; Android throws if content was already
        // added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(UIManager.getLayout(this, "iyw_activity_web_container"));

        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();
        // Only SENSOR_PORTRAIT gets portrait sizes; any other value uses the landscape factors.
        // For example, a 1080x1920 portrait screen gives an 830x768 window, and a 1920x1080
        // landscape screen gives 1066x830.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            lp.height = (int) (h / 2.5);
            lp.width = (int) (w / 1.3);
        } else {
            lp.height = (int) (h / 1.3);
            lp.width = (int) (w / 1.8);
        }
        window.setAttributes(lp);

        // Without extras the sized window stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // 其他action不显示界面
        switch (bundle.getInt("TYPE", 48)) {
            case 35:
                Log.d("change to QuitFragment");
                QuitFragment quitFragment = new QuitFragment();
                // The callback comes from the static field set by invokeAction, so that call must
                // come before this activity starts.
                quitFragment.setCallback(callback);
                showFragment(quitFragment);
                break;
            case 39:
                Log.d("change to SignUpPromptFragment");
                // The sign-up prompt gets no callback; it shows the account stored earlier through
                // SignUpPromptFragment.signUpInfo.
                showFragment(new SignUpPromptFragment());
                break;
            case 41:
                Log.d("change to StartSwitchFragment");
                StartSwitchFragment startSwitchFragment = new StartSwitchFragment();
                startSwitchFragment.setCallback(callback);
                showFragment(startSwitchFragment);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever fragment the container frame holds.
        getFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "jh_container_layout_main_frame"), fragment)
                .commit();
    }

    public static void invokeAction(Activity context, int actionType,
                                    Bundle pars, ICallback cb) {
        // The callback goes through a static field, not the intent, so the most recent call's
        // callback is the one onCreate hands out.
        callback = cb;
        Intent intent = new Intent();
        intent.setClass(context, ActivityContainer.class);
        intent.putExtra("TYPE", actionType);
        intent.putExtra(ACTION_PARAMS, pars);
        context.startActivity(intent);
    }

    public static void setLoginUIStatus(boolean status) {
        isLoginUIShowed = status;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are relative to the window, so a point outside 0..width and 0..height
        // of the decor view is beyond the dialog; the strict checks also treat an x or y of
        // exactly 0 as outside.
        View decor = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (x > 0 && y > 0 && x < decor.getWidth() && y < decor.getHeight()) {
            return super.onTouchEvent(event);
        }
        // 点击窗口外部时消费事件，不关闭
        return true;
    }
}
