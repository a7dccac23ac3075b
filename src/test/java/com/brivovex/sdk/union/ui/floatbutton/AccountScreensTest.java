/*
 * Exercises the floating menu's account screens against UserServer and StandIn, which record
 * requests by path and can be told to fail the next one. Each test starts from a freshly
 * registered account that the game page reports as logged in and that initUserInfo makes the SDK's
 * current user. Tapping a row of AccountActivity yields an intent, and the helpers reuse it to
 * build a fresh ResetPassActivity or BindPhoneActivity per attempt, fill its fields and press its
 * button. Local checks answer with a toast and send nothing; server answers are awaited with
 * Wait.until.
 */
package com.brivovex.sdk.union.ui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.StandIn;
import standin.UserServer;
import testsupport.Wait;

/** The account screens the floating menu opens, against the stand-in user server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String OLD = "old_pass1";
    /**
     * NEW contains '#' and is still accepted as a new password in the successful change.
     */
    private static final String NEW = "new#Pass2";

    private WebMainActivity main;
    private String name;

    @Before
    public void setUp() throws Exception {
        Wait.standIn();
        main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // A random name keeps each test's account apart on the user server.
        name = "acct" + new Random().nextInt(100000000);
        // The account is registered with generatePassword's form of OLD, the same value the change
        // request is later expected to send as union_password.
        UserServer.addAccount(name, UserAction.getInstance().generatePassword(OLD));
        // logged in as the page reports it, then the SDK's user info
        main.handleMessage(new JSONObject().put("operationType", "login").put("user_name", name)
                .put("enc_pwd", UserAction.getInstance().generatePassword(OLD)).toString());
        UnionSDK.getInstance().initUserInfo("token", "uid" + name, name);
    }

    @Test
    public void accountShowsNameAndBindStatus() {
        AccountActivity account = openAccount();
        assertEquals("账号：" + name, text(account, "yw_float_btn_account_user_name"));
        ListView list = list(account);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("修改密码", rowText(list, 0, "yw_float_btn_account_item_name"));
        assertEquals("绑定手机", rowText(list, 1, "yw_float_btn_account_item_name"));
        assertEquals("未绑定", rowText(list, 1, "yw_float_btn_account_item_bindPhone"));

        // Failing the bind-state request leaves the rows GONE and shows the load-failed toast, so
        // openAccount, which waits for them, can't be used here.
        StandIn.failNext("/user/checkBindTel");
        AccountActivity failed = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Wait.until("load failed toast", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(id("scrollView1")).getVisibility());
    }

    @Test
    public void resetPassRulesAndChange() {
        Intent intent = openRow(0);
        assertEquals(ResetPassActivity.class.getName(), intent.getComponent().getClassName());
        // Request count before the bad cases; it must not change while they run.
        int sent = StandIn.requests("/user/userChangePwd").size();
        // Columns are old password, new password, repeat, expected toast. Blank and six spaces get
        // different messages, the second with a trailing ~, and the 5-character old12 hits the
        // 6-20 length rule.
        String[][] bad = {
                {"", NEW, NEW, "密码不能为空"},
                {"old12", NEW, NEW, "密码 长度 必须为6-20位"},
                {OLD, OLD, OLD, "新密码和旧密码不能相同"},
                {OLD, NEW, NEW + "x", "输入的两次密码不一致"},
                {"      ", NEW, NEW, "密码不能为空~"},
                {"old#pass", NEW, NEW, "旧密码有误或包含非法字符~"},
                {OLD, "new pass", "new pass", "新密码有误或包含非法字符~"},
        };
        for (String[] c : bad) {
            // Each case builds a fresh activity from the same intent, so no text is left over from
            // the previous case.
            resetPass(intent, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("bad input never sent", sent, StandIn.requests("/user/userChangePwd").size());

        // Passes every local check, so it reaches the server, which refuses the wrong old
        // password.
        resetPass(intent, "wrong_pass", NEW, NEW);
        Wait.until("server refuses (25)", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ResetPassActivity good = resetPass(intent, OLD, NEW, NEW);
        Wait.until("closed", good::isFinishing);
        // The result carries RESET_PASSWORD_SUCCESS and the plain new password under the "new"
        // extra.
        assertEquals(Constants.User.RESET_PASSWORD_SUCCESS, shadowOf(good).getResultCode());
        assertEquals(NEW, shadowOf(good).getResultIntent().getStringExtra("new"));
        StandIn.Req req = StandIn.last("/user/userChangePwd");
        assertEquals(name, req.get("union_user_account"));
        assertEquals(UserAction.getInstance().generatePassword(OLD), req.get("union_password"));
        // The server gets a transformed new password, and that same sent value becomes the
        // in-memory user's password.
        assertNotEquals(NEW, req.get("union_new_password"));
        assertEquals(req.get("union_new_password"), UserManager.getInstance().getUserInfo().getPassword());
        // stored where the app stores it (the SDK's init context)
        assertEquals(NEW, new PersonService(UnionSDK.getInstance().getInitContext())
                .checkUserInfo("user", "name", name).get(0).get("normalPass"));
    }

    @Test
    public void bindPhoneRulesCountdownAndBind() {
        Intent intent = openRow(1);
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        // Always 11 digits: nextInt(100000000) is padded to 8, so 42 gives 13900000042.
        String tel = String.format("139%08d", new Random().nextInt(100000000));
        String[][] bad = {{"", "123456", "手机号不能为空"}, {"1390000", "123456", "手机号必须为11位"}, {tel, "", "验证码不能为空"}};
        for (String[] c : bad) {
            bind(intent, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Requesting a code applies the same phone checks as binding.
        requestCode(intent, "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        requestCode(intent, "13900");
        assertEquals("手机号必须为11位", ShadowToast.getTextOfLatestToast());

        // the request fails: the countdown started at once, and is reset
        StandIn.failNext("/user/sendCode");
        Button code = requestCode(intent, tel);
        // The button is disabled as soon as it is clicked, before the failed request comes back.
        assertFalse(code.isClickable());
        Wait.until("reset after failure", () -> "重新发送".equals(code.getText().toString()));
        assertTrue(code.isClickable());

        Button code2 = requestCode(intent, tel);
        Wait.until("code sent", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code2.isClickable());
        assertTrue(code2.getText().toString().endsWith("秒后重发"));
        // The code the user server sent to this number, read back for the bind step.
        String sms = UserServer.lastCode(tel);

        // Sends a code that differs from the real one: 000001 if the real code is 000000, else
        // 000000.
        bind(intent, tel, sms.equals("000000") ? "000001" : "000000");
        Wait.until("wrong code (33)", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        BindPhoneActivity ok = bind(intent, tel, sms);
        Wait.until("closed", ok::isFinishing);
        // Binding with the right code finishes the screen with BIND_TEL_SUCCESS, and the number
        // went out as tel_num.
        assertEquals(Constants.User.BIND_TEL_SUCCESS, shadowOf(ok).getResultCode());
        assertEquals(tel, StandIn.last("/user/bindTel").get("tel_num"));
        // A freshly opened account screen now reports the phone as bound.
        assertEquals("已绑定", rowText(list(openAccount()), 1, "yw_float_btn_account_item_bindPhone"));
    }

    private AccountActivity openAccount() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The scroll view turns visible once the rows load; a failed bind-state request leaves it
        // GONE.
        Wait.until("rows shown", () -> account.findViewById(id("scrollView1")).getVisibility() == View.VISIBLE);
        return account;
    }

    /** Taps a row of the account screen; returns what it started. */
    private Intent openRow(int position) {
        AccountActivity account = openAccount();
        ListView list = list(account);
        // The row view comes from the adapter itself; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(account).getNextStartedActivity();
    }

    /**
     * Returns the activity so the caller can wait for it to finish and read its result.
     */
    private ResetPassActivity resetPass(Intent intent, String old, String pass, String again) {
        ResetPassActivity a = Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
        type(a, "yw_float_btn_account_reset_pass_old_pass", old);
        type(a, "yw_float_btn_account_reset_pass_new_pass", pass);
        type(a, "yw_float_btn_account_reset_pass_new_pass_two", again);
        a.findViewById(id("yw_float_btn_account_reset_pass_send")).performClick();
        return a;
    }

    private BindPhoneActivity bind(Intent intent, String tel, String code) {
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(a, "yw_float_btn_account_bind_phone_number", tel);
        type(a, "yw_float_btn_account_bind_phone_code", code);
        a.findViewById(id("yw_float_btn_account_bind_phone_send")).performClick();
        return a;
    }

    private Button requestCode(Intent intent, String tel) {
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        type(a, "yw_float_btn_account_bind_phone_number", tel);
        // Returns the code button itself so the caller can poll its text and clickable state.
        Button b = a.findViewById(id("yw_float_btn_account_bind_phone_get_code"));
        b.performClick();
        return b;
    }

    private ListView list(Activity a) {
        return a.findViewById(id("yw_float_btn_account_listView"));
    }

    private String rowText(ListView list, int position, String view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id(view))).getText().toString();
    }

    private String text(Activity a, String view) {
        return ((TextView) a.findViewById(id(view))).getText().toString();
    }

    private void type(Activity a, String view, String value) {
        ((TextView) a.findViewById(id(view))).setText(value);
    }

    private int id(String name) {
        // Ids are resolved against main; the same resource ids serve every screen built in these
        // tests.
        return UIManager.getID(main, name);
    }
}
