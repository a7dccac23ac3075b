/*
 * Checks DlogSdk's reports against the requests StandIn records for each path. Each test triggers
 * SDK calls, then await() blocks until a given number of new requests has reached a path and
 * returns just those, so bodies and the PreferenceUtil caches can be checked. StandIn keeps every
 * request of the process, so each test counts from a size it reads first. Starting with app key
 * "badkey" makes reports fail, which lets the tests see login ids and orders cached and then
 * resent with the next report once "dlogkey" is used.
 */
package com.dravevik.loggsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dravevik.loggsdk.constant.VariableStatusCache;
import com.dravevik.loggsdk.iapi.YUnionCallBack;
import com.dravevik.loggsdk.logic.CacheManager;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.ChannelUtils;
import com.dravevik.loggsdk.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.ConnectionPool;
import standin.StandIn;
import testsupport.Wait;

/** The log SDK as DemoApplication starts it, reporting to the stand-in log node. */
@RunWith(RobolectricTestRunner.class)
public class DlogSdkTest {

    /**
     * Request paths as StandIn records them; each test reads its own path's count before acting.
     */
    private static final String ACTIVE = "/v1/activeAccept";
    private static final String LOGIN = "/v1/other/registerOrLogin";
    private static final String ORDER = "/v1/other/order";
    private static final String RECORD = "/v1/other/record";
    private static final String SWITCH = "/v1/other/otherStrategyOfYSDK";

    private Application app;

    @BeforeClass
    public static void standIn() {
        Wait.standIn();
    }

    @Before
    public void setUp() {
        // Waiting for activation here keeps each test from racing the report sent while the app
        // was starting.
        app = RuntimeEnvironment.getApplication();
        // DemoApplication's init reported activation with the manifest's app key
        Wait.until("start activation accepted", () -> CacheManager.isActiveCached(app));
    }

    /** A start as the app does it, with the given app key (the server holds "dlogkey"). */
    private void start(String appKey) {
        // The game id "2001" reappears as game_id in the record bodies that
        // roleUploadSignedAndAccepted checks.
        DlogSdk.getInstance().init(app, "2001", appKey, true);
    }

    /** Waits until n more requests reached path and their answers were handled; returns those requests. */
    private List<StandIn.Req> await(String path, int before, int n) {
        // Counts are absolute, so the wait is for before + n requests; with before 4 and n 2 it
        // returns once six have arrived.
        Wait.until(n + " requests to " + path, () -> StandIn.requests(path).size() >= before + n);
        // The pause gives the answers time to be handled, so cache checks made right after see
        // their effect.
        Wait.settle(300);
        List<StandIn.Req> all = StandIn.requests(path);
        // Returns only the requests from index before on, the ones this call waited for.
        return all.subList(before, all.size());
    }

    private static Set<String> verifyValues(List<StandIn.Req> reqs, String key) throws Exception {
        // A Set ignores send order, so the resent ids compare equal however the SDK orders its
        // requests.
        Set<String> out = new HashSet<>();
        for (StandIn.Req r : reqs) {
            out.add(new JSONObject(r.body).getJSONObject("verify").getString(key));
        }
        return out;
    }

    @Test
    public void activationCountKeptUntilSuccess() {
        // Clearing the cached flag makes the next start report activation again.
        CacheManager.cacheActiveInfo(app, false);
        int before = StandIn.requests(ACTIVE).size();
        start("badkey");
        await(ACTIVE, before, 1);
        assertEquals(1, PreferenceUtil.getInt(app, "active_report_cache"));
        start("badkey");
        // The second start sends two requests and the third sends three, as the await counts show,
        // while the counter goes 1, 2 and then back to 0 once the report succeeds.
        await(ACTIVE, before + 1, 2);
        assertEquals(2, PreferenceUtil.getInt(app, "active_report_cache"));
        assertTrue(!CacheManager.isActiveCached(app));
        start("dlogkey");
        await(ACTIVE, before + 3, 3);
        assertEquals(0, PreferenceUtil.getInt(app, "active_report_cache"));
        assertTrue(CacheManager.isActiveCached(app));
    }

    @Test
    public void failedLoginIdsSentAgainWithNextLogin() throws Exception {
        start("badkey");
        int before = StandIn.requests(LOGIN).size();
        DlogSdk.getInstance().login("u1");
        await(LOGIN, before, 1);
        DlogSdk.getInstance().login("u2");
        // u2 goes out with u1 resent, hence two requests, and both ids stay cached because both
        // failed.
        await(LOGIN, before + 1, 2);
        assertEquals("u1,u2", PreferenceUtil.getString(app, "login_report_cache"));
        start("dlogkey");
        DlogSdk.getInstance().login("u3");
        // After the six requests so far, u3's report brings u1 and u2 along, three requests in
        // all, and the cache empties.
        List<StandIn.Req> sent = await(LOGIN, before + 3, 3);
        assertEquals(new HashSet<>(List.of("u1", "u2", "u3")), verifyValues(sent, "user_id"));
        assertEquals("", PreferenceUtil.getString(app, "login_report_cache"));

        // a network failure keeps the id; of several sent, only the one that failed stays
        StandIn.failNext(LOGIN);
        DlogSdk.getInstance().login("u4");
        await(LOGIN, before + 6, 1);
        assertEquals("u4", PreferenceUtil.getString(app, "login_report_cache"));
        StandIn.failNext(LOGIN);
        DlogSdk.getInstance().login("u5");
        // u4 is resent with u5, and failNext fails only the first request; which id goes first is
        // not fixed, so the expected cache is read from that request's body.
        sent = await(LOGIN, before + 7, 2);
        assertEquals(verifyValues(sent.subList(0, 1), "user_id").iterator().next(),
                PreferenceUtil.getString(app, "login_report_cache"));
    }

    private static PayInfo order(String id) {
        PayInfo p = new PayInfo();
        p.orderId = id;
        p.userId = "u1";
        p.product_id = "p60";
        p.product_name = "60 gems";
        p.total_charge = "600";
        p.pay_type = "9";
        return p;
    }

    @Test
    public void failedOrdersSentAgainWithNextOrder() throws Exception {
        start("badkey");
        int before = StandIn.requests(ORDER).size();
        DlogSdk.getInstance().pay(order("o1"));
        await(ORDER, before, 1);
        DlogSdk.getInstance().pay(order("o2"));
        await(ORDER, before + 1, 2);
        String cache = PreferenceUtil.getString(app, "order_report_cache");
        // The ids are matched with their quotes so that one id cannot match inside another id.
        assertTrue(cache, cache.contains("\"o1\"") && cache.contains("\"o2\""));
        start("dlogkey");
        DlogSdk.getInstance().pay(order("o3"));
        List<StandIn.Req> sent = await(ORDER, before + 3, 3);
        assertEquals(new HashSet<>(List.of("o1", "o2", "o3")), verifyValues(sent, "out_trade_no"));
        assertEquals("", PreferenceUtil.getString(app, "order_report_cache"));

        // a network failure keeps the order; of several sent, only the one that failed stays
        StandIn.failNext(ORDER);
        DlogSdk.getInstance().pay(order("o4"));
        await(ORDER, before + 6, 1);
        assertTrue(PreferenceUtil.getString(app, "order_report_cache").contains("\"o4\""));
        StandIn.failNext(ORDER);
        DlogSdk.getInstance().pay(order("o5"));
        sent = await(ORDER, before + 7, 2);
        String failed = verifyValues(sent.subList(0, 1), "out_trade_no").iterator().next();
        cache = PreferenceUtil.getString(app, "order_report_cache");
        // The cache is a JSON array holding exactly one object, the order whose request failed.
        assertEquals(failed, new JSONArray(cache).getJSONObject(0).getString("out_trade_no"));
        assertEquals(1, new JSONArray(cache).length());
    }

    @Test
    public void roleUploadSignedAndAccepted() throws Exception {
        for (String event : new String[]{DlogSdk.ENTER_SERVER, DlogSdk.UPLOAD_ROLE}) {
            // Reset before each event, so a positive value can only come from this event's answer.
            VariableStatusCache.SDK_CAN_RESET_TIME = 0;
            DlogSdk.getInstance().uploadUserData("u9", "", event);
            // the stand-in answers content true only when the sign matches the app key
            Wait.until(event + " accepted", () -> VariableStatusCache.SDK_CAN_RESET_TIME > 0);
            JSONObject body = new JSONObject(StandIn.last(RECORD).body);
            // Every record body must carry all seven top-level sections.
            for (String key : new String[]{"verify", "other", "channel_platform", "device", "game", "role", "sign"}) {
                assertTrue(key, body.has(key));
            }
            assertEquals(event, body.getJSONObject("verify").getString("event"));
            assertEquals("2001", body.getJSONObject("game").getString("game_id"));
        }
    }

    private Object switchPayment() {
        return switchPayment("o7");
    }

    private Object switchPayment(String outTradeNo) {
        // Holds whichever callback fires: a Boolean from onSuccess or the Integer code from
        // onFailure.
        Object[] got = new Object[1];
        DlogSdk.getInstance().switchPayment(null, "u1", "token", outTradeNo, "r1", "Hero", "5", "s1",
                "60 gems", "p60", "gems", 60, 6, "https://h5.portal.example/notify?a=1&b=2",
                new YUnionCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        got[0] = response;
                    }

                    @Override
                    public void onFailure(int code, String ex) {
                        got[0] = code;
                    }
                });
        // Blocks until one of the callbacks has filled the slot, so the call returns only after
        // the answer.
        Wait.until("pay switch answer", () -> got[0] != null);
        return got[0];
    }

    @Test
    public void switchPaymentFollowsServer() throws Exception {
        // Clearing the channel makes the SDK detect it again rather than use a cached value.
        ChannelUtils.channel = null;
        assertEquals(true, switchPayment());
        JSONObject order = new JSONObject(StandIn.last(SWITCH).body).getJSONObject("order");
        assertEquals("1000", order.getString("rate"));
        int online = order.getInt("user_online_time");
        // Only the range from 0 up to but not including 600 is checked.
        assertTrue("online " + online, online >= 0 && online < 600);
        try {
            ChannelUtils.channel = "abc";
            // Channel "abc" makes the server answer false; the finally puts null back for the
            // tests after it.
            assertEquals(false, switchPayment());
        } finally {
            ChannelUtils.channel = null;
        }
        StandIn.failNext(SWITCH);
        // A failed request reaches onFailure with code -1.
        assertEquals(-1, switchPayment());
        // the refused answer's connection goes back to the pool
        ConnectionPool pool = LogHttpUtil.getInstance().getClient().connectionPool();
        // Waits until no connection is in use, which shows the refused response was closed.
        Wait.until("connections idle", () -> pool.idleConnectionCount() == pool.connectionCount());
        // refused without a content field
        assertEquals(-1, switchPayment(""));
    }

    private static List<String> logs(String tag) {
        // Returns the messages logged under one tag, in the order they were logged.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void partnerEventsReachToutiao() {
        // ANALYSIS_SDK_TYPE=jrtt: Toutiao was set up at start
        assertTrue(logs("TeaAgent").toString(), logs("TeaAgent").stream().anyMatch(m -> m.startsWith("init")));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int before = StandIn.requests(LOGIN).size();
        DlogSdk.getInstance().register("164000");
        DlogSdk.getInstance().login("u5");
        DlogSdk.getInstance().payComplete(order("o5"));
        DlogSdk.getInstance().onResume(activity);
        DlogSdk.getInstance().onPause(activity);
        // Waiting for the login request gives the other calls time to log before the lists are
        // read.
        await(LOGIN, before, 1);
        // assertEquals on the whole list means EventUtils logs exactly these three lines, in this
        // order.
        assertEquals(List.of("setRegister 164000 true", "setLogin login true",
                "setPurchase 9 60 gems p60 1 9 CNY true 6"), logs("EventUtils"));
        assertTrue(logs("TeaAgent").containsAll(List.of("onResume Activity", "onPause Activity")));
    }

    @Test
    public void channelFromApkMarkerElseDefault() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty entry whose name ends in the channel; the SDK reads "abc" from it as the
            // ad_id.
            zip.putNextEntry(new ZipEntry("META-INF/d_log_channel_abc"));
            zip.closeEntry();
        }
        String sourceDir = app.getApplicationInfo().sourceDir;
        try {
            // The channel is cleared before each login so the SDK looks it up again from the
            // current sourceDir.
            ChannelUtils.channel = null;
            app.getApplicationInfo().sourceDir = apk.getPath();
            int before = StandIn.requests(LOGIN).size();
            DlogSdk.getInstance().login("c1");
            JSONObject body = new JSONObject(await(LOGIN, before, 1).get(0).body);
            assertEquals("abc", body.getJSONObject("channel_platform").getString("ad_id"));
            ChannelUtils.channel = null;
            app.getApplicationInfo().sourceDir = sourceDir;
            DlogSdk.getInstance().login("c2");
            body = new JSONObject(await(LOGIN, before + 1, 1).get(0).body);
            // Without the marker entry the ad_id falls back to "d_log_default".
            assertEquals("d_log_default", body.getJSONObject("channel_platform").getString("ad_id"));
        } finally {
            // Restores the cached channel and the APK path so no later test sees the marker file.
            ChannelUtils.channel = null;
            app.getApplicationInfo().sourceDir = sourceDir;
        }
    }
}
