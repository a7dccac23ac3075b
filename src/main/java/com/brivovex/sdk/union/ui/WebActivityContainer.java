/*
 * Hosts the web login screen in a dialog-sized window and forwards its lifecycle to the
 * third-party SDK. invokeAction starts this activity with an action type. For type 33 it first
 * stores the caller's callback in a static field, and onCreate later hands that callback to the
 * login fragment through onFragmentChange. The fragments, the callback and the isLoginUIShowed
 * flag are static, so every instance shares them; the flag blocks a second type-33 launch until a
 * back press or onDestroy clears it. File chooser results from the web view come back through
 * onActivityResult and are given once to the pending upload callback.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.iapi.IBackPress;
import com.brivovex.sdk.union.ui.iapi.IFragmentChange;
import com.brivovex.sdk.union.ui.iapi.IShowFloatWidget;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 登录界面的容器Activity
 */


public class WebActivityContainer extends Activity implements IFragmentChange,
        IBackPress, IShowFloatWidget {
    /**
     * Key under which invokeAction stores the caller's bundle; onCreate reads only the "TYPE"
     * extra.
     */
    private static final String ACTION_PARAMS = "ACTION_PARAMS";
    /**
     * Only invokeAction assigns this, and only for type 33, so it keeps the last type-33 caller's
     * callback even after this activity finishes.
     */
    private static ICallback loginCallback;
    /**
     * Static and replaced on every onFragmentChange call, so the most recent instance's manager
     * and transaction overwrite any earlier ones.
     */
    private static FragmentManager fragmentManager;
    private static FragmentTransaction fragmentTransaction;
    private static StartSwitchFragment startSwitchFragment;

    /**
     * Rebuilt on each change to type 16; onBackPressed checks its visibility to decide whether a
     * back press cancels the login.
     */
    private static WebLoginFragment loginFragment;

    private static ForgetPwdFragment forgetFragment;
    private static QuitFragment quitFragment;
    private static AutoLoginFragment autoLoginFragment;
    private static BindPhoneFragment bindPhoneFragment;
    private static SignUpFragment sigupFragment;
    private static BulletinFragment bulletinFragment;

    /**
     * 防止同时登录多个LoginUI
     */
    private static boolean isLoginUIShowed = false;
    /**
     * Static, so once the first type-33 launch clears it, it stays false for the life of the
     * process.
     */
    private static boolean isFirstTimeShowed = true;

    /**
     * Window size computed in onCreate and passed to the login fragment; onTouchEvent uses locals
     * of the same names, not these fields.
     */
    private int width;
    private int height;

    /**
     * Pending single-URI file chooser callback; onActivityResult delivers to it once and then
     * nulls it.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Pending multi-URI file chooser callback; it takes precedence over uploadMessage when both
     * are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private Activity mActivity;

    private static SignUpPromptFragment screenShotsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // requestFeature must run before setContentView, or the platform throws an
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The layout id is looked up by name at run time, so the layout resource must exist in the
        // host app's package under this name.
        this.setContentView(getResources().getIdentifier(
                "iyw_activity_web_container", "layout", getPackageName()));

        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        mActivity = this;

        @SuppressWarnings("deprecation")
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();
        // Portrait on a 1080x1920 display gives height 1920/2.5 = 768 and width 1080/1.3 ≈ 830;
        // landscape on 1920x1080 gives height 1080/1.3 ≈ 830 and width 1920/1.8 ≈ 1066, truncated
        // by the int casts.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            height = lp.height = (int) (h / 2.5);
            width = lp.width = (int) (w / 1.3);
        } else {
            height = lp.height = (int) (h / 1.3);
            width = lp.width = (int) (w / 1.8);
        }
        window.setAttributes(lp);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the window stays open but no fragment is shown.
        if (bundle == null) {
            return;
        }

        // A missing "TYPE" extra defaults to 48, which matches no case.
        int actionType = bundle.getInt("TYPE", 48);
        switch (actionType) {
            case 33:
                if (isFirstTimeShowed) {
                    isFirstTimeShowed = false;
                }
                onFragmentChange(16,
                        getLoginExtra());
                // Set after the fragment is requested; from now on invokeAction ignores type 33
                // until the flag is cleared.
                isLoginUIShowed = true;
                break;
            case 35:
                onFragmentChange(19, null);
                break;
            case 38:
                onFragmentChange(21, null);
                break;
            case 39:
                onFragmentChange(23, null);
                break;
            case 40:
                onFragmentChange(24, null);
                break;
            case 41:
                onFragmentChange(25, null);
                break;
            default:
                break;
        }
    }

    /**
     * 从已经登录成功的用户中获取信息
     */
    private Bundle getLoginExtra() {
        // The stored user bundle becomes the login fragment's extras; if it is null,
        // onFragmentChange substitutes an empty bundle.
        return UserManager.getInstance().getStoredUSerInfo(this);
    }

    /**
     * Starts a new instance of this activity with the type in "TYPE" and pars under ACTION_PARAMS.
     * A type-33 call is dropped while a login UI is already showing, so the first caller's
     * callback is never replaced.
     */
    public static void invokeAction(Activity context, int actionType,
                                    Bundle pars, ICallback cb) {
        // 登录的callback回调只能返回一次，因此如果之前没有finish则不再接受loginCallback
        if (actionType == 33) {
            if (isLoginUIShowed) {
                return;
            }
            loginCallback = cb;
        }
        Intent intent = new Intent();
        intent.setClass(context, WebActivityContainer.class);
        intent.putExtra("TYPE", actionType);
        intent.putExtra(ACTION_PARAMS, pars);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFragmentChange(int changeType, Bundle pars) {
        // Each call begins a new transaction; commit only schedules it, so the fragment is
        // attached later on the main thread.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Only change type 16 builds and shows a fragment in this method.
        if (changeType == 16) {
            Log.d("change to LoginFragment");
            loginFragment = new WebLoginFragment();
            loginFragment.setHAndW(height, width);
            // The callback and extras reach the fragment through static setters on its class, not
            // through fragment arguments.
            WebLoginFragment.setCallback(loginCallback);
            if (pars == null) {
                pars = new Bundle();
            }
            // Overwrites any URL already in pars; pars is the bundle from getLoginExtra, so that
            // bundle is changed in place.
            pars.putString("PARAM_URL", COMMON_URL.LOGIN_WEB);
            WebLoginFragment.setExtra(pars);
            fragmentTransaction.replace(
                    UIManager.getID(this,
                            "jh_container_layout_main_frame"), loginFragment);
            // Because of this back-stack entry, the default back handling pops the fragment and
            // leaves the container empty.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window w = this.getWindow();
        View decor = w.getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The bounds are strict, so a touch exactly on an edge counts as outside. For example, on
        // an 830-pixel-wide decor, x = 830 is consumed here and never reaches the superclass.
        if (x > 0 && y > 0 && x < width && y < height) {
            return super.onTouchEvent(event);
        } else {
            // 点击窗口外部时消费事件
            return true;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        Log.e("WebActivityContainer onBackPressed.......................");
        // Cleared on every back press, even when the press is ignored further down.
        isLoginUIShowed = false;
        Log.e("loginFragment != null && loginFragment.isVisible() = " + (loginFragment != null && loginFragment.isVisible()));
        Log.e("quitFragment != null && quitFragment.isVisible() = " + (quitFragment != null && quitFragment.isVisible()));
        Log.e("bindPhoneFragment != null && bindPhoneFragment.isVisible() = " + (bindPhoneFragment != null && bindPhoneFragment.isVisible()));
        // When any of these fragments is visible, the activity finishes. Otherwise the default
        // back handling runs, unless the auto-login fragment is visible and switch account has not
        // been clicked, in which case the press does nothing.
        if ((loginFragment != null && loginFragment.isVisible())
                || (quitFragment != null && quitFragment.isVisible())
                || (bindPhoneFragment != null && bindPhoneFragment.isVisible())
                || (startSwitchFragment != null && startSwitchFragment
                .isVisible())) {
            // 当登录界面出现的时候再按返回则应该调用登录取消接口
            Log.e("loginCallback != null = " + (loginCallback != null && loginFragment.isVisible()));
            // A cancel is reported only while the login fragment is visible; the stored callback
            // itself stays set.
            if (loginCallback != null && loginFragment.isVisible()) {
                loginCallback.onFinished(Constants.User.LOGIN_CANCEL, null);
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                LoginFragment.setIsShowSwitchingAccounts(false);
            }
            // Finishes the whole activity instead of popping the back stack.
            finish();
        } else if (autoLoginFragment == null || !autoLoginFragment.isVisible()
                || AutoLoginFragment.getIsClickSA()) {
            // 自动登录界面显示且未点击切换账号时忽略返回键
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPress() {
        // Clears the flag before delegating; onBackPressed clears it again.
        isLoginUIShowed = false;
        onBackPressed();
    }

    public static ICallback getLoginCallback() {
        return loginCallback;
    }

    @Override
    public void onShowFloatWidget() {
        UnionSDK.getInstance().onShowFloatWidget(this);
    }

    public static boolean isLoginUIShowed() {
        return isLoginUIShowed;
    }

    public static void setLoginUIStatus(boolean status) {
        isLoginUIShowed = status;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets a later type-33 launch go through even when the activity
        // closed without a back press.
        isLoginUIShowed = false;
        // This and the following lifecycle overrides each call the superclass first and then pass
        // the same event to the third-party SDK.
        ThirdPartySDKImpl.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartySDKImpl.getInstance().onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartySDKImpl.getInstance().onResume(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartySDKImpl.getInstance().onNewIntent(mActivity, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartySDKImpl.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartySDKImpl.getInstance().onRestart(this);
    }

    /**
     * Handles the multi-URI case. On a cancel, or with no intent, it delivers null; otherwise it
     * delivers the selected URIs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        // Only the file chooser's request with a pending multi-file callback is handled here.
        if (requestCode != JsWebviewBase.FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;

        // On any other result, or with no intent, null is delivered.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = null;
                // getClipData needs API 16, so older devices rely on the data string alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = intent.getClipData();
                }
                if (clipData != null) {
                    // Builds one URI per clip item. For example, three picked files give an array
                    // of three.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, the array is replaced by that single
                // URI and any clip items are dropped.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Nulling the callback after delivery means it receives exactly one answer.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The third-party SDK sees every result before the request code check.
        ThirdPartySDKImpl.getInstance()
                .onActivityResult(mActivity, requestCode, resultCode, intent);
        // The upload callbacks are considered only for the file chooser request code.
        if (requestCode == JsWebviewBase.FILE_CHOOSER_REQUEST_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL)
                return;
            // Computed for both paths but used only by the single-URI branch below.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // When both callbacks are pending, only the multi-URI one is answered and
            // uploadMessage stays set.
            if (null != uploadMessageAboveL) {
                this.onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

}
