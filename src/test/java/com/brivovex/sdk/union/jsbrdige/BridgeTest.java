package com.brivovex.sdk.union.jsbrdige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandIn;
import testsupport.Wait;

/** The game page and WebMainActivity talking over the bridge; the page is played by its yy:// urls. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The javascript: prefix native uses for each message it sends to the page; fromNative strips
     * it.
     */
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private WebMainActivity activity;
    private JsWebviewBase webView;
    private ShadowWebView page;
    /**
     * The registJSInitial payload queued at startup. It is captured before onPageFinished so tests
     * can compare it with later resends.
     */
    private String initData;

    @Before
    public void start() {
        Wait.standIn();
        activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        webView = activity.findViewById(UIManager.getID(activity, "yw_webview"));
        page = shadowOf((android.webkit.WebView) webView.getView());
        Wait.until("game url loaded", () -> String.valueOf(page.getLastLoadedUrl()).startsWith("https://"));
        Wait.settle(1200); // onResume checks the pay frame after 1 s; its calls queue up too
        // If more than one registJSInitial is queued, the last one is kept.
        for (Message m : webView.getStartupMessage()) {
            if ("registJSInitial".equals(m.getHandlerName())) {
                initData = m.getData();
            }
        }
        // 页面加载完成：注入桥的js，发出启动消息
        webView.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // Clears activities started during setup so tests see only the ones they cause.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** The page calls handler (as its callHandler does): notify, then hand over the queue when asked. */
    private String call(String handler, String data, String callbackId) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data);
        // Leaving out callbackId is how the page says it wants no reply.
        if (callbackId != null) {
            m.put("callbackId", callbackId);
        }
        return send(new JSONArray().put(m));
    }

    private String send(JSONArray queue) throws Exception {
        // Step one: the page signals a waiting queue, and native answers by asking for it with
        // _fetchQueue.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", page.getLastLoadedUrl());
        // URLEncoder encodes spaces as +, but the page's encodeURIComponent uses %20, so this
        // makes the two match.
        String encoded = URLEncoder.encode(queue.toString(), "UTF-8").replace("+", "%20"); // encodeURIComponent
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + encoded));
        // Whatever native ran in the page while handling the queue, such as a reply or a new
        // message.
        return page.getLastLoadedUrl();
    }

    /** The message native ran in the page through _handleMessageFromNative('...'). */
    private static JSONObject fromNative(String url) throws Exception {
        assertTrue(url, url.startsWith(FROM_NATIVE) && url.endsWith("');"));
        // Drops the prefix and the 3-character "');" suffix, then turns %25 back into %.
        String s = url.substring(FROM_NATIVE.length(), url.length() - 3).replace("%25", "%");
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Removes one level of backslash escaping: an escaped quote becomes ' and a doubled
            // backslash becomes a single one.
            json.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
        }
        return new JSONObject(json.toString());
    }

    private static int logs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void failStorageAndInitAgain() throws Exception {
        assertEquals("10086", new JSONObject(initData).getString("jh_app_id"));
        // The callbackId sent comes back as responseId, and the response data is the string
        // "true", not a JSON boolean.
        JSONObject answer = fromNative(call("registFunFailFunction", "{}", "cb_1_1"));
        assertEquals("cb_1_1", answer.getString("responseId"));
        assertEquals("true", answer.getString("responseData"));

        String stored = "{\"login_status\":\"2\",\"role\":\"r1\"}";
        call("jsDataStorage", stored, null);
        // The raw storage string is saved as given, and its login_status is also stored under its
        // own key.
        assertEquals(stored, activity.getSharedPreferences("toutiao", Context.MODE_PRIVATE).getString("jsDataStorage", null));
        assertEquals("2", activity.getSharedPreferences("toutiao", Context.MODE_PRIVATE).getString("login_status", null));
        // quitRegistJSInitial resends exactly the init data captured at startup.
        JSONObject again = fromNative(call("quitRegistJSInitial", "", null));
        assertEquals("registJSInitial", again.getString("handlerName"));
        assertEquals(initData, again.getString("data"));
    }

    @Test
    public void signUp() throws Exception {
        int ttLogs = StandIn.requests("/play/tt_log").size();
        // The baseline count covers every setRegister line; the next two asserts then split the
        // new ones by target.
        int registers = logs("EventUtils", "setRegister");
        assertEquals("true", fromNative(call("registScreenShotingFunction", "{\"user_name\":\"su01\",\"pwd\":\"pw01\"}", "cb_2")).getString("responseData"));
        // Exactly one registration is logged for ID 164000, and two in all, so each of the two
        // targets logs once.
        assertEquals(1, logs("EventUtils", "setRegister 164000 true")); // log SDK's Toutiao partner
        assertEquals(registers + 2, logs("EventUtils", "setRegister"));  // and the game's own Toutiao
        Wait.until("tt_log register1/2", () -> StandIn.requests("/play/tt_log").size() >= ttLogs + 2);
        List<StandIn.Req> tt = StandIn.requests("/play/tt_log");
        // The newest tt_log request must carry the new account name.
        assertEquals("su01", tt.get(tt.size() - 1).get("user_id"));
        // the saved-account prompt shows the account
        ActivityContainer.invokeAction(activity, 39, null, null);
        // Action 39 starts ActivityContainer; building it from that exact intent shows the prompt
        // the user would see.
        Activity prompt = Robolectric.buildActivity(ActivityContainer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("账号：su01", ((TextView) prompt.findViewById(UIManager.getID(prompt, "yw_sign_up_prompt_user_name"))).getText().toString());
    }

    @Test
    public void roleEvents() throws Exception {
        // A login first, so the role calls that follow have a logged-in user.
        call("registLoginVerifySuccessFunction", "{\"user_id\":\"90001\",\"user_name\":\"role01\"}", null);
        int records = StandIn.requests("/v1/other/record").size();
        int tags = logs("JPushInterface", "setTags 11 [");
        call("createGameRoleWithRoleId", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}", null);
        call("updateLevelEventWithLevel", "{\"roleLevel\":12,\"roleId\":\"r1\"}", null);
        call("goToGameServerWithRoleId", "{\"roleId\":\"r1\"}", null);
        assertEquals(1, logs("AppLogNewUtils", "create_gamerole {\"gamerole_id\":\"r1\"}"));
        assertEquals(1, logs("AppLogNewUtils", "update_level {\"level\":12}"));
        // The three role calls together add only one setTags call.
        assertEquals(tags + 1, logs("JPushInterface", "setTags 11 ["));
        Wait.until("three role uploads", () -> StandIn.requests("/v1/other/record").size() >= records + 3);
        List<StandIn.Req> all = StandIn.requests("/v1/other/record");
        List<String> events = new ArrayList<>();
        for (StandIn.Req r : all.subList(records, all.size())) {
            events.add(new JSONObject(r.body).getJSONObject("verify").getString("event"));
        }
        // The uploads are sorted before comparing, so their order is not checked. Role creation
        // and level-up both upload the role; entering a server sends enter_server.
        Collections.sort(events);
        assertEquals(Arrays.asList("enter_server", "upload_role", "upload_role"), events);
    }

    @Test
    public void ordersAndPaySuccess() throws Exception {
        int orders = StandIn.requests("/v1/other/order").size();
        call("getOrdersInfo", "{\"orderId\":\"o-77\",\"userId\":\"90001\",\"total_charge\":\"600\",\"product_id\":\"p6\"}", null);
        Wait.until("order report", () -> StandIn.requests("/v1/other/order").size() > orders);
        // The order report must carry the order ID that was passed in.
        assertTrue(StandIn.last("/v1/other/order").body.contains("o-77"));

        String paid = "{\"orderId\":\"o-77\",\"user_id\":\"90001\",\"productId\":\"p6\",\"productName\":\"gems\",\"zfAmount\":6,\"type\":\"alipay\"}";
        // 支付页关闭：页面最后收到 closeOrderFrame，它的回复回到原生的回调
        JSONObject close = fromNative(call("registFunSuccessReportFunction", paid, null));
        assertEquals("closeOrderFrame", close.getString("handlerName"));
        // Answers native's closeOrderFrame by putting its callbackId back as responseId. The
        // answer goes through the same queue step as a page call.
        send(new JSONArray().put(new JSONObject().put("responseId", close.getString("callbackId")).put("responseData", "frame closed o-77")));
        // The response text has to reach native's callback, which logs it under UnionSDK.
        assertEquals(1, logs("UnionSDK", "frame closed o-77"));
        assertEquals(1, logs("EventUtils", "setPurchase alipay gems p6 1 alipay CNY true 6")); // partner
        assertEquals(1, logs("EventUtils", "setPurchase gems gems p6 1 alipay RMB true 6"));  // Toutiao
    }

    @Test
    public void loginVerify() throws Exception {
        int logins = StandIn.requests("/v1/other/registerOrLogin").size();
        int ttLogins = logs("EventUtils", "setLogin account true");
        int partnerLogins = logs("EventUtils", "setLogin login true");
        JSONObject answer = fromNative(call("registLoginVerifySuccessFunction", "{\"user_id\":\"90005\",\"user_name\":\"lv05\",\"user_passwords\":\"e5\"}", "cb_5"));
        assertEquals("true", answer.getString("responseData"));
        assertEquals(1, logs("JPushInterface", "setAlias 11 90005"));
        assertEquals(ttLogins + 1, logs("EventUtils", "setLogin account true"));
        assertEquals(partnerLogins + 1, logs("EventUtils", "setLogin login true"));
        Wait.until("login report", () -> StandIn.requests("/v1/other/registerOrLogin").size() > logins);
        SQLiteDatabase db = new DBOpenHelper(activity).getWritableDatabase();
        // The time is set to '0' so the second login's update of this row can be seen.
        db.execSQL("update user set time = '0' where id = ?", new Object[]{"90005"});
        call("registLoginVerifySuccessFunction", "{\"user_id\":\"90005\",\"user_name\":\"lv05\",\"user_passwords\":\"e5\"}", null);
        Cursor c = db.rawQuery("select name, pass, time from user where id = ?", new String[]{"90005"});
        // A repeat login updates the existing row instead of adding a second one. The name is
        // kept, the password is stored through generatePassword, and the time is refreshed.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("lv05", c.getString(0));
        assertEquals(UserAction.getInstance().generatePassword("e5"), c.getString(1));
        assertNotEquals("0", c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void downloadsAndRefresh() throws Exception {
        call("gameOpenDownloads", "{\"gameUrl\":\"https://h5.portal.example/download/g.apk\"}", null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The download URL is opened with an ACTION_VIEW intent for another app to handle.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://h5.portal.example/download/g.apk", open.getDataString());
        // a page link with a bare percent sign is left to the web view
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5.portal.example/news?rate=100%"));

        // The value has a % and, after JSON decoding, one backslash, to test escaping on the way
        // into the page and back out through fromNative.
        String stored = "{\"login_status\":\"1\",\"note\":\"100% it's \\\\ ok\"}";
        call("jsDataStorage", stored, null);
        int reloads = page.getReloadInvocations();
        call("registRefreshFunction", "{}", null);
        // The refresh call reloads the page once.
        assertEquals(reloads + 1, page.getReloadInvocations());
        // 新页面加载完成后再发初始化数据
        webView.getWebViewClient().onPageFinished(webView, "https://h5.portal.example/game/index.html");
        JSONObject init = fromNative(page.getLastLoadedUrl());
        assertEquals("registJSInitial", init.getString("handlerName"));
        // The stored page data is sent again inside the init data after the reload.
        assertEquals(stored, new JSONObject(init.getString("data")).getString("jsDataStorage"));
    }

    @Test
    public void autoLoginMessage() throws Exception {
        JavaInterface js = (JavaInterface) page.getJavascriptInterface(JavaInterface.NAME);
        js.handleMessage("{\"operationType\":\"autoLogin\",\"user_name\":\"auto07\",\"enc_pwd\":\"x7\",\"user_id\":\"90007\"}");
        assertEquals("auto07", UserManager.getInstance().getUserInfo().getUserName());
        // Auto-login saves a non-empty PNG named after the user under DCIM/Camera on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/auto07.png").length() > 0);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), prompt.getComponent().getClassName());
        // It opens the same TYPE 39 prompt that signUp opens by hand.
        assertEquals(39, prompt.getIntExtra("TYPE", 0));
    }

    @Test
    public void fileChosen() {
        // A one-element holder, so the anonymous callback can store the value it receives.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> upload = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        };
        assertTrue(webView.getWebChromeClient().onShowFileChooser(webView, upload, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for result with request code 10000, and that result is routed
        // back to the upload callback.
        assertEquals(10000, chooser.requestCode);
        // Nothing is delivered until the chooser returns.
        assertNull(got[0]);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertNotNull(got[0]);
        // The URI from the result intent's data reaches the page callback as the only element.
        assertEquals("content://media/1", got[0][0].toString());
    }
}
