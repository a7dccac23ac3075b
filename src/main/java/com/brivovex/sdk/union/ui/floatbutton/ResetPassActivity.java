/*
 * Shows a window-sized screen for changing the logged-in user's password. onCreate sizes the
 * window like the bind-phone screen and reads an optional "pass" extra into oldPass. The send
 * button runs field checks and then validateInput. After that, unionChangePassword passes both
 * passwords through generatePassword and sends them with the real user name. On success, the new
 * value is stored in UserInfo and persisted, given to AccountActivity, and returned to the caller
 * as the "new" extra with result RESET_PASSWORD_SUCCESS.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

public class ResetPassActivity extends Activity{

	private Activity mActivity;

	private TextView tv_user_name;
	private Button btn_back;
	private Button btn_send;
	private EditText etx_old_pass;
	private EditText etx_new_pass;
	private EditText etx_new_pass_two;
	/**
	 * This stays empty when the activity is started without extras.
	 */
	private String oldPass = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(UIManager.getLayout(this, "yw_activity_account_reset_pass"));
		setRequestedOrientation(SdkInfo.getInstance().getOrientation());
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		
		// 横竖屏设置
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if(SdkInfo.getInstance().getOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
			lp.height = (int) (height/1.5);
		}else {
			lp.width = (int) (width/1.5);
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;  
		}
		win.setAttributes(lp);
		mActivity = this;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// If an extras bundle is present, it must carry "pass", because toString() is called
			// on that value directly.
			oldPass = extras.get("pass").toString();
		}
		initView();
		initData();
		initOnClick();
		
	}
	
	public void initView() {
		tv_user_name = (TextView)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_user_name"));
		btn_back = (Button)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_back"));
		btn_send = (Button)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_send"));
		etx_old_pass = (EditText)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_old_pass"));
		etx_new_pass = (EditText)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_new_pass"));
		etx_new_pass_two = (EditText)findViewById(UIManager.getID(mActivity, "yw_float_btn_account_reset_pass_new_pass_two"));
	}
	
	public void initData() {
		tv_user_name.setText("您的账号：" + UserManager.getInstance().getUserInfo().getUserName());
	}
	
	public void initOnClick() {
		btn_send.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The checks run in order and stop at the first failure. Old and new must be
				// non-empty and 6 to 20 characters, inclusive. New must differ from old, so
				// "abc123" and "abc123" stop at the equality check. The confirmation field only
				// has to equal the new password.
				if(TextUtils.isEmpty(etx_old_pass.getText()) || TextUtils.isEmpty(etx_new_pass.getText())) {
					Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(etx_old_pass.getText().length() < 6 || etx_new_pass.getText().length() < 6
						|| etx_old_pass.getText().length() > 20 || etx_new_pass.getText().length() > 20) {
					Toast.makeText(mActivity, "密码 长度 必须为6-20位", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.equals(etx_old_pass.getText(), etx_new_pass.getText())){
					Toast.makeText(mActivity, "新密码和旧密码不能相同", Toast.LENGTH_SHORT).show();
				}else if(!TextUtils.equals(etx_new_pass.getText(), etx_new_pass_two.getText())) {
					Toast.makeText(mActivity, "输入的两次密码不一致", Toast.LENGTH_SHORT).show();
				}else {
					if (etx_old_pass.getText().length() >= 6 && etx_new_pass.getText().length() >= 6) {
						// validateInput adds the Validator character rules and shows its own toast
						// when a check fails.
						if (validateInput()) {
							unionChangePassword(etx_old_pass.getText().toString(), etx_new_pass.getText().toString());
						}
					}
				}
			}
		});
		
		btn_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				ResetPassActivity.this.finish();
			}
		});
	}
	
	
	/**
     * 修改用户密码
     */
	@JavascriptInterface
	public void unionChangePassword(String currentPassword, String newPassword) {
		Log.i("unionChangePassword");
    	UserInfo userInfo = UserManager.getInstance().getUserInfo();
    	Log.i("userInfo: " + userInfo);
    	// Both passwords go to the server only after generatePassword. The transformed new value
    	// is kept because the success branch stores it.
    	currentPassword = UserAction.getInstance().generatePassword(currentPassword);
    	final String newMd5Password = UserAction.getInstance().generatePassword(newPassword);
    	// The request uses getRealUserName(), not the getUserName() value shown on screen.
    	UserAction.getInstance().unionResetPassword(userInfo.getRealUserName(), currentPassword, newMd5Password, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
            	Log.i("unionChangePassword, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.User.RESET_PASSWORD_FAIL:
                    	// Toasts use the SDK's init context rather than this activity, so the
                    	// success message can still show after finish() below.
                    	Toast.makeText(UnionSDK.getInstance().getInitContext(),  data.optString("msg", "修改密码失败"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.User.RESET_PASSWORD_SUCCESS:
                    	Toast.makeText(UnionSDK.getInstance().getInitContext(),  data.optString("msg", "修改密码成功"), Toast.LENGTH_LONG).show();
                    	UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    	// The transformed password goes into the in-memory UserInfo. storeUserInfo
                    	// then receives the plain new password separately. AccountActivity is
                    	// updated through a static setter before the result intent is sent back.
                    	userInfo.setPassword(newMd5Password);
                        UserManager.getInstance().storeUserInfo(UnionSDK.getInstance().getInitContext(), userInfo, newPassword);
                        AccountActivity.setNewPass(newPassword);
                        Intent intent = new Intent();
                        intent.putExtra("new", newPassword);
                        ResetPassActivity.this.setResult(Constants.User.RESET_PASSWORD_SUCCESS, intent);
                        ResetPassActivity.this.finish();
                        break;
                    case Constants.INTERNAL_ERROR:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "粗错鸟~"), Toast.LENGTH_LONG).show();
                        break;
                    case Constants.User.NET_WORK_REQUEST_FAIL:
                        Toast.makeText(UnionSDK.getInstance().getInitContext(), data.optString("msg", "网络出错了啊.."), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }
	
	@SuppressLint("NewApi")
	private boolean validateInput() {
		String password = etx_old_pass.getText().toString();
		String newPassword = etx_new_pass.getText().toString();
		
		// trim() rejects whitespace-only input, such as six spaces, which passes the earlier
		// length checks.
		if(password == null || password.trim().isEmpty() || newPassword == null || newPassword.trim().isEmpty()){
			Toast.makeText(mActivity,"密码不能为空~", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The old password is checked with validateUserName, while the new one is checked with
		// validatePassword below.
		if(!Validator.validateUserName(password)){
			Toast.makeText(mActivity, "旧密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!Validator.validatePassword(newPassword)){
			Toast.makeText(mActivity, "新密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
}
