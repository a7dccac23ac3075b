/*
 * Shows a window-sized screen where the logged-in user binds a phone number to the account.
 * onCreate sizes the window for the SDK orientation, then initView, initData and initOnClick run
 * in that order. The code button checks the number and calls sendSMSCode, which locks the button
 * with a 45-second countdown before asking UserAction for a "bind" code; failure replies unlock it
 * through resetGetSMSCode. The send button checks number and code and calls bindTel, which on
 * success returns BIND_TEL_SUCCESS and closes. The countDownTimer field is shared by countDown,
 * resetGetSMSCode and onDestroy.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.ForgetPwdFragment;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.json.JSONObject;

public class BindPhoneActivity extends Activity{

	private Activity mActivity;
	
	private TextView tv_user_name;
	private Button btn_back;
	private Button btn_send;
	private Button btn_code;
	private EditText etx_phone_number;
	private EditText etx_code;
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// The no-title feature has to be requested before setContentView, or Android throws.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(UIManager.getLayout(this, "yw_activity_account_bind_phone"));
		setRequestedOrientation(SdkInfo.getInstance().getOrientation());
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();

		// 横竖屏设置
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Portrait keeps full width and takes two thirds of the height: a 1920-pixel-high display
		// gives 1280. Any other orientation instead takes two thirds of the width at full height.
		if(SdkInfo.getInstance().getOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
			lp.height = (int) (height/1.5);
		}else {
			lp.width = (int) (width/1.5);
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;  
		}
		win.setAttributes(lp);
		// mActivity has to be set before initView, because every ID lookup and toast uses it.
		this.mActivity = this;
		initView();
		initData();
		initOnClick();
		
	}
	
	public void initView() {
		tv_user_name = (TextView)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_user_name"));
		btn_back = (Button)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_back"));
		btn_send = (Button)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_send"));
		btn_code = (Button)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_get_code"));
		etx_phone_number = (EditText)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_number"));
		etx_code = (EditText)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_bind_phone_code"));
	}
	
	public void initData() {
		// getUserInfo() is dereferenced directly, so this screen expects a logged-in user.
		tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
	}
	
	public void initOnClick() {
		btn_send.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The checks run in order and stop at the first failure. Only the length is
				// tested, so any 11 characters pass, not just digits.
				if(TextUtils.isEmpty(etx_phone_number.getText())) {
					Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(etx_phone_number.getText().length() != 11){
					Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(etx_code.getText())) {
					Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else {
					bindTel(etx_phone_number.getText().toString(), etx_code.getText().toString());
				}
			}
		});
		// This uses the same number checks as the send button but needs no code, since the code is
		// what it fetches.
		btn_code.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(TextUtils.isEmpty(etx_phone_number.getText())) {
					Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(etx_phone_number.getText().length() != 11){
					Toast.makeText(mActivity, "手机号必须为11位", Toast.LENGTH_SHORT).show();
				}else {
					sendSMSCode();
				}
			}
		});
		btn_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// No result is set here, so the caller receives the default cancelled result.
				BindPhoneActivity.this.finish();
			}
		});
	}
	
    private void sendSMSCode() {
        final String telNumber = etx_phone_number.getText().toString();
        Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
        // The countdown starts before the request, so the button stays locked while the request is
        // pending. The failure branches undo this.
        countDown();
        UserAction.getInstance().requestSMSCode(telNumber, "bind", new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
                // On success the countdown keeps running. Return codes not listed here do nothing.
                switch (retCode) {
                    case Constants.User.SEND_SMS_CODE_FAIL:
                    	resetGetSMSCode();
                        // optString falls back to the given default when the reply has no "msg"
                        // key.
                        Toast.makeText(mActivity, data.optString("msg", "木有拿到验证码~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.SEND_SMS_CODE_SUCCESS:
                        Toast.makeText(mActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                    	resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "出错啦~"), Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                    	resetGetSMSCode();
                        Toast.makeText(mActivity, data.optString("msg", "网络出错啦~"), Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        });
    }
	
	/**
	 * 绑定手机号
	 * @param mobile
	 * @param code
	 */
	@JavascriptInterface
	public void bindTel(String mobile, String code) {
    	// The JavascriptInterface annotation makes this callable from a WebView's script if the
    	// activity is registered as a bridge. Here it is reached from the send button.
    	Log.i("bind tel, telNumber: " + mobile);
    	UserInfo userInfo = UserManager.getInstance().getUserInfo();
    	Log.i("userInfo: " + userInfo);
    	// The account is identified by getUserName(), the same name shown at the top of the
    	// screen.
    	UserAction.getInstance().bindTel(userInfo.getUserName(), mobile, code, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
            	Log.i("bindTel, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.BIND_TEL_SUCCESS:
                    	Toast.makeText(mActivity,  data.optString("msg", "绑定手机成功"), Toast.LENGTH_LONG).show();
                    	// The caller can detect a bind by the result code alone; no extras are
                    	// attached. Every other outcome leaves the screen open for another try.
                    	setResult(Constants.User.BIND_TEL_SUCCESS);
                    	finish();
                        break;
                    case Constants.User.BIND_TEL_FAIL:
                    	Toast.makeText(mActivity,  data.optString("msg", "绑定手机失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(mActivity, data.optString("msg", "粗错啦~"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(mActivity, data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }
	
    private void countDown(){
        // 倒计时
        btn_code.setClickable(false);
        // The timer runs 45000 ms and ticks every 1000 ms. The label uses integer division, so
        // 44998 ms left shows 44.
        countDownTimer = new CountDownTimer(45000,1000) {
            @Override
            public void onTick(long l) {
                btn_code.setText(l / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                btn_code.setClickable(true);
                btn_code.setText("重新发送");
            }
        }.start();
    }

    /**
     * This is only reached from callbacks of a request made after countDown(), so countDownTimer
     * is already set. Cancelling it stops a later tick from overwriting the "resend" label.
     */
    private void resetGetSMSCode(){
        // 获取失败
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once a code has been requested. Cancelling it stops ticks from
        // touching views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
	
}
