/*
 * Shows the account screen opened from the float button: the signed-in user's name, a two-row list
 * for changing the password and binding a phone, and buttons to switch account or close. onCreate
 * sizes the window and shows a progress dialog while bindPhone asks whether the user has a bound
 * phone. That request's callback sets isBind and runs initData, which reads the saved password
 * from the local database and fills the list. Tapping a row launches ResetPassActivity or
 * BindPhoneActivity for a result, and onActivityResult or the static setNewPass refresh the rows.
 * The adapter and password are static, so other code can update this screen while it is open.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevik.loggsdk.constant.UnionCode;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号管理界面
 */
public class AccountActivity extends Activity {
    private ImageView iv_logo;
    private TextView tv_user;
    private MyListView listView;
    /**
     * Static so setNewPass can refresh the list from outside; onDestroy nulls it, and setNewPass
     * checks for null before using it.
     */
    private static AccountItemAdapter adapter;
    /**
     * Rows built in initData; each row is a map with a "name" label and an "image" drawable id,
     * and the adapter holds this same list object.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Saved password from the local database, or "" when there is none; it is passed to
     * ResetPassActivity only when non-empty.
     */
    private static String normalPass;
    private Button btn_back;
    private int[] image_item;
    /**
     * These labels also act as keys: the click handler and the adapter compare row text to them,
     * so changing a label means changing those comparisons too.
     */
    private String[] name_item = new String[]{"修改密码", "绑定手机"};
    private Button btn_sa;
    /**
     * Public and static; this class only ever sets it to true, when switch account is clicked.
     */
    public static boolean isSA;
    /**
     * Set from the server's reply in bindPhone and set true again after a successful bind result;
     * the adapter shows it as the phone row's status text.
     */
    private boolean isBind = false;
    private ScrollView scrollView;
    private ProgressDialog dialog;
    private List<Map<String, Object>> user_list;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 设置无标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(UIManager.getLayout(AccountActivity.this,
                "yw_activity_account"));
        // 设置横竖屏和位置
        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        @SuppressWarnings("deprecation")
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 得到屏幕的宽高
        Display d = getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();
        // Portrait on a 1920-pixel-tall display gives full width and height 1920/1.5 = 1280;
        // landscape on a 1920-pixel-wide display gives width 1280 and full height.
        if (SdkInfo.getInstance().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (h / 1.5);
        } else {
            lp.width = (int) (w / 1.5);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(lp);

        mActivity = this;
        // initView starts the bound-phone request, whose callback dismisses the dialog; that
        // callback must therefore arrive only after the dialog is assigned below.
        initView();
        initOnClick();
        // Indeterminate and not cancelable, so only bindPhone's callback closes it.
        dialog = ProgressDialog.show(this, null, "努力加载中，请稍候……", true,
                false);
    }

    public void initView() {
        listView = (MyListView) findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_listView"));
        tv_user = (TextView) findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_user_name"));
        iv_logo = (ImageView) findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_user_image"));
        btn_back = (Button) findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_back"));
        btn_sa = (Button) findViewById(UIManager.getID(mActivity,
                "yw_float_btn_account_sa"));
        scrollView = (ScrollView) findViewById(UIManager.getID(mActivity,
                "scrollView1"));
        // Kept hidden until initData has filled the list.
        scrollView.setVisibility(View.GONE);
        bindPhone();
    }

    public void initData() {
        // Index order must match name_item: index 0 is the password icon and index 1 is the phone
        // icon.
        image_item = new int[]{
                UIManager.getDrawable(mActivity, "yw_btn_reset_pass"),
                UIManager.getDrawable(mActivity, "yw_btn_bind_phone")};
        tv_user.setText("账号：" + UserManager.getInstance().getUserInfo().getUserName());
        PersonService service = new PersonService(mActivity);

        // Looks up stored rows for the current user name; only the first match's password is used.
        user_list = service.checkUserInfo("user", "name", UserManager
                .getInstance().getUserInfo().getUserName());
        if (user_list.size() > 0) {
            // A missing "normalPass" key gives null, so toString throws, and the catch falls back
            // to "".
            try {
                normalPass = user_list.get(0).get("normalPass").toString();
            } catch (Exception e) {
                normalPass = "";
            }
        } else {
            normalPass = "";
        }
        // Pairs name_item[i] with image_item[i] to form each row.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("image", image_item[i]);
            list.add(map);
        }
        adapter = new AccountItemAdapter(this, list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches use request code 1, so only the result code tells a bind from a password
        // reset.
        if (resultCode == Constants.User.BIND_TEL_SUCCESS) {
            isBind = true;
            adapter.notifyDataSetChanged();
        } else if (resultCode == Constants.User.RESET_PASSWORD_SUCCESS && data != null) {
            // A password reset refreshes the list only when the result carries data.
            adapter.notifyDataSetChanged();
        }
    }

    public void initOnClick() {
        //设置账号列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes name_item directly, which works because the rows were added in
                // name_item's order.
                if (name_item[position].equals("修改密码")) {
                    Intent intent = new Intent(mActivity,
                            ResetPassActivity.class);
                    if (!TextUtils.isEmpty(normalPass)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pass", normalPass);
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 1);
                } else if (name_item[position].equals("绑定手机")) {
                    // An already bound account gets a toast instead of opening the bind screen.
                    if (isBind) {
                        Toast.makeText(mActivity, "当前账号已绑定过手机",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mActivity,
                                BindPhoneActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        //设置切换点击账号事件
        btn_sa.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Finishes first, then raises the flag that getIsSwitchingAccounts reports before
                // starting the account switch.
                finish();
                isSA = true;
                UnionSDK.getInstance().switchingAccount(mActivity);
            }
        });

        btn_back.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * 是否绑定过手机
     */
    public void bindPhone() {
        UserAction.getInstance().checkBoundPhone(
                UserManager.getInstance().getUserInfo().getUserName(),
                new ICallback() {
                    @Override
                    public void onFinished(int state, JSONObject data) {
                        // Each known state sets isBind and fills the list. ERR_FAIL only shows a
                        // toast, and any other state also leaves the list hidden; the dialog is
                        // dismissed in every case.
                        if (state == Constants.User.NO_BIND_TEL) {
                            Log.i("需要绑定手机");
                            isBind = false;
                            initData();
                        } else if (state == Constants.User.BINDED_TEL) {
                            Log.i("已绑定了手机");
                            isBind = true;
                            initData();
                        } else if (state == 0) {
                            isBind = false;
                            initData();
                        } else if (state == UnionCode.ResponseCode.ERR_FAIL) {
                            Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 得到是否是切换账号
     *
     * @return boolean
     */
    public static boolean getIsSwitchingAccounts() {
        return isSA;
    }

    /**
     * Refreshes the list while the screen is open; the adapter is released when it closes.
     */
    public static void setNewPass(String pass) {
        // Stored even when the screen is closed, but the next initData replaces it with the
        // database value.
        normalPass = pass;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the static adapter stops setNewPass from notifying a list that is gone.
        adapter = null;
    }

    /**
     * 账号列表适配器
     */
    public class AccountItemAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Activity mActivity;

        public AccountItemAdapter(Activity mActivity, List<Map<String, Object>> list) {
            super();
            this.mActivity = mActivity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view reuses the holder from its tag instead of looking the child views up
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(mActivity)
                        .inflate(
                                UIManager.getLayout(mActivity,
                                        "yw_lv_account_item"), parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "yw_float_btn_account_item_name"));
                holder.bindPhone = (TextView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "yw_float_btn_account_item_bindPhone"));
                holder.icon = (ImageView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "yw_float_btn_account_item_icon"));
                holder.image = (ImageView) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "yw_float_btn_account_item_image"));
                holder.layout = (RelativeLayout) convertView
                        .findViewById(UIManager.getID(mActivity,
                                "yw_float_btn_account_item_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picks the background by position: with two rows, row 0 gets the top style and row 1
            // the bottom style; a single row gets only the top style because position 0 is checked
            // first.
            if (position == 0) {
                holder.layout.setBackgroundResource(UIManager.getDrawable(
                        mActivity, "yw_account_button_top"));
            } else if (position == (list.size() - 1)) {
                holder.layout.setBackgroundResource(UIManager.getDrawable(
                        mActivity, "yw_account_button_bottm"));
            } else {
                holder.layout.setBackgroundResource(UIManager.getDrawable(
                        mActivity, "yw_list_item_click"));
            }
            // The bind status text is read from isBind on each redraw, so notifyDataSetChanged is
            // enough to update it.
            if (list.get(position).get("name").toString().equals("绑定手机")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(isBind ? "已绑定" : "未绑定");
            } else if (list.get(position).get("name").toString().equals("修改密码")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                // The password row keeps the status view visible but empty.
                holder.bindPhone.setText("");
            } else {
                holder.bindPhone.setVisibility(View.GONE);
            }
            holder.name.setText(list.get(position).get("name").toString());
            // The drawable id is stored as an Integer in the map and turned back into an int
            // through its string form.
            holder.icon.setImageResource(Integer.valueOf(list.get(position)
                    .get("image").toString()));
            // Each row's arrow is the back icon rotated by 180 degrees.
            holder.image.setImageDrawable(ScreenUtils.getRotationImage(
                    mActivity, UIManager.getDrawable(mActivity,
                            "yw_back_icon"), null, 180));
            return convertView;
        }

        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public ImageView icon;
            public ImageView image;
            public RelativeLayout layout;
        }
    }
}
