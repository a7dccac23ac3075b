/*
 * Robolectric tests of app startup: DemoApplication.onCreate and WebMainActivity start-up. They
 * check the SDK's side effects through logs, preferences, the database, web view state and the
 * StandIn request log. Request counts are read before each action, so only new requests are
 * counted. Several SDK parts cache state in statics, so newProcess clears two static fields by
 * reflection to make the once-per-process init run again. Tests that change shared state, such as
 * package metadata, the TT flag or sourceDir, restore it in finally blocks.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.brivovex.h5sdk.crash.CrashHandler;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.dravevik.loggsdk.DlogSdk;
import com.norteria.sdkpubliclib.utils.BasePreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandIn;
import testsupport.Wait;

/** DemoApplication and WebMainActivity as Robolectric starts them, the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void standIn() {
        // Runs once before any test in the class.
        Wait.standIn();
    }

    @Test
    public void appStart() {
        DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
        // The baseline is taken before onCreate so the later wait counts only activation requests
        // from this start.
        int active = StandIn.requests("/v1/activeAccept").size();
        // onCreate is called again by hand so its effects happen inside this test and can be
        // observed.
        app.onCreate();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").size() >= 2);
        assertEquals("2001", DlogSdk.getInstance().getAppId());
        assertEquals("dlogkey", DlogSdk.getInstance().getAppKey());
        Wait.until("activation at the log node", () -> StandIn.requests("/v1/activeAccept").size() > active);
        // SDK status: the stored flag (default on) follows the server's ysdk_status 1 = off
        BasePreference pref = new BasePreference(app);
        Wait.until("sdk status stored", () -> !pref.getBoolean("third_sdk_status", true));
        // The screen_bangs value is expected to be stored during the same start.
        assertEquals(1, pref.getInt("screen_bangs"));

        // a crash is logged and handed on to the handler that was there before
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recorder has to be installed before CrashHandler.init, so CrashHandler sees it as
        // the previous handler and hands crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler.instance().init(app);
        RuntimeException crash = new RuntimeException("boom");
        // Calls the installed handler directly rather than crashing a thread, so the call stays
        // synchronous and the test thread survives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The original handler is restored before the asserts, so a failing assert cannot leave
        // the recorder installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(crash, handedOn.get(0));
        assertEquals(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
    }

    @Test
    public void mainScreenStart() throws Exception {
        // Without this reset the activity would skip the one-time SDK init that this test checks.
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        int reports = StandIn.requests("/data/attribute").size();
        // setup() runs create, start and resume, so everything the activity does at launch has
        // started by the next line.
        WebMainActivity first = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        assertTrue(web(first) != null && splash(first).getVisibility() == View.VISIBLE);
        assertTrue(app.getDatabasePath("yw_user.db").exists());
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) web(first).getView()).getSettings().getMixedContentMode());
        // The TT analytics init must log the app name, channel and aid together in one message.
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").stream().anyMatch(l -> l.msg.contains("appName=h5game channel=debug aid=164000")));
        Wait.until("pay types stored", () -> "1".equals(app.getSharedPreferences("toutiao", Context.MODE_PRIVATE).getString("sdk_unique_id", "")));
        JSONObject init = initData(first);
        assertEquals("https://h5.portal.example/game/index.html?jh_app_id=10086&sdk_version=3.4.1",
                shadowOf((android.webkit.WebView) web(first).getView()).getLastLoadedUrl());
        // This is the first launch with an empty user table, so the page is told it is the first
        // run and gets an empty user list.
        assertTrue(init.getBoolean("isfirst"));
        assertEquals("10086", init.getJSONObject("attributeReportParams").getString("appid"));
        assertEquals("debug", init.getJSONObject("extra_data").getString("jh_channel"));
        assertEquals(0, init.getJSONArray("user_info").length());
        BasePreference pref = new BasePreference(app);
        Wait.until("activation accepted", () -> pref.getBoolean("berichtenSucceed", false));
        // Exactly one attribute report for this launch.
        assertEquals(reports + 1, StandIn.requests("/data/attribute").size());

        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        // Inserts six accounts, 101 to 106, whose time strings are one day apart, with user6 the
        // newest.
        for (int i = 1; i <= 6; i++) {
            ContentValues v = new ContentValues();
            v.put("id", "10" + i);
            v.put("name", "user" + i);
            v.put("pass", "enc" + i);
            v.put("time", "2024-05-0" + i + " 12:00:00.000");
            db.insert("user", null, v);
        }
        db.close();
        JSONObject again = initData(Robolectric.buildActivity(WebMainActivity.class).setup().get());
        assertFalse(again.getBoolean("isfirst"));
        JSONArray users = again.getJSONArray("user_info");
        // Only five users are passed on, newest first: user6 first and user2 last, so the oldest,
        // user1, is left out.
        assertEquals(5, users.length());
        assertEquals("user6", users.getJSONObject(0).getString("username"));
        assertEquals("user2", users.getJSONObject(4).getString("username"));
        Wait.settle(300);
        // After settling, the count is still one more than the baseline, so the second launch sent
        // no new attribute report.
        assertEquals(reports + 1, StandIn.requests("/data/attribute").size());
    }

    @Test
    public void startWithoutToutiaoSettings() throws Exception {
        newProcess();
        // The static TT flag is saved so the finally block can put it back for later tests.
        boolean ttUp = ThirdSdkInfo.TTinfo.isTtUp();
        ThirdSdkInfo.TTinfo.setTT(false);
        Application app = RuntimeEnvironment.getApplication();
        // This is the live metadata Bundle from the shadow package manager, so changes here are
        // seen by the activity.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Bundle saved = new Bundle(meta);
        // With TT_ID removed, the activity must still build its web view and must leave TT not
        // started.
        meta.remove("TT_ID");
        try {
            WebMainActivity a = Robolectric.buildActivity(WebMainActivity.class).setup().get();
            assertTrue(web(a) != null);
            assertFalse(ThirdSdkInfo.TTinfo.isTtUp());
        } finally {
            meta.putAll(saved);
            ThirdSdkInfo.TTinfo.setTT(ttUp);
        }
    }

    @Test
    public void splashAndProgress() {
        // Fails the next game URL request so the error path runs: a network toast appears and the
        // splash is hidden.
        StandIn.failNext("/oauth/game-client-url");
        WebMainActivity failed = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        Wait.until("network toast", () -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, splash(failed).getVisibility());

        WebMainActivity a = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // A progress of 60 keeps the splash up; it is hidden only at 100.
        web(a).getWebChromeClient().onProgressChanged(web(a), 60);
        assertEquals(View.VISIBLE, splash(a).getVisibility());
        web(a).getWebChromeClient().onProgressChanged(web(a), 100);
        assertEquals(View.GONE, splash(a).getVisibility());

        WebMainActivity b = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // Moving the main looper's clock 5 seconds ahead, with no progress reported, brings up a
        // progress dialog. Reaching 100 then dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        web(b).getWebChromeClient().onProgressChanged(web(b), 100);
        assertFalse(progress.isShowing());
    }

    @Test
    public void channelId() throws Exception {
        // Reuses the Activity already held in SDKManager's static context when there is one, and
        // builds one otherwise.
        Activity context = (Activity) field(SDKManager.class, "context").get(null);
        if (context == null) {
            context = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        }
        // sourceDir is saved because channel() points it at temporary APKs. The finally block
        // restores it on both ApplicationInfo objects and clears the market field again.
        String sourceDir = context.getApplicationInfo().sourceDir;
        try {
            // The Walle block takes priority over the marker entry, the marker is used when it is
            // the only source, and "debug" is returned when there is neither.
            assertEquals("walle_ch", channel(context, "{\"channel\":\"walle_ch\"}", "marker_ch"));
            assertEquals("marker_ch", channel(context, null, "marker_ch"));
            assertEquals("debug", channel(context, null, null));
        } finally {
            context.getApplicationInfo().sourceDir = sourceDir;
            context.getApplicationContext().getApplicationInfo().sourceDir = sourceDir;
            field(SDKManager.class, "market").set(SDKManager.getInstance(), null);
        }
    }

    /** SDKManager's channel id for an installed APK with a Walle block and/or a union channel marker. */
    private static String channel(Activity context, String walle, String marker) throws Exception {
        // Builds a minimal APK-shaped zip: classes.dex holding one byte, plus an empty
        // META-INF/yw_channel_ entry named by the marker when one is given.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
            if (marker != null) {
                out.putNextEntry(new ZipEntry("META-INF/yw_channel_" + marker));
            }
        }
        byte[] apk = zip.toByteArray();
        if (walle != null) {
            // v2 signing block with Walle's id-value pair, right before the central directory
            int cd = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).getInt(apk.length - 22 + 16);
            byte[] value = walle.getBytes(StandardCharsets.UTF_8);
            // The size covers the pair and the trailer: 8-byte pair length, 4-byte ID and the
            // value make 12 plus the value length, then 8-byte size and the 16-byte magic make 24.
            // For the 22-byte JSON used above, size is 58 and the whole block is 66 bytes.
            int size = 12 + value.length + 24;
            ByteBuffer block = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The block is put right before the central directory, where the signing block must
            // sit.
            out.write(apk, 0, cd);
            out.write(block.array());
            out.write(apk, cd, apk.length - cd);
            apk = out.toByteArray();
            // The stored directory offset is moved forward by the block length, so readers still
            // find the central directory after the block.
            ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putInt(apk.length - 22 + 16, cd + block.capacity());
        }
        File file = File.createTempFile("app", ".apk");
        Files.write(file.toPath(), apk);
        // Both ApplicationInfo objects are updated because the SDK may read sourceDir through
        // either context.
        context.getApplicationInfo().sourceDir = file.getPath();
        context.getApplicationContext().getApplicationInfo().sourceDir = file.getPath();
        // SDKManager's market field is cleared before each read, so getChannelId works from the
        // file just written.
        field(SDKManager.class, "market").set(SDKManager.getInstance(), null);
        return SDKManager.getInstance().getChannelId();
    }

    /** The page's registJSInitial data, waiting for the game URL answer that sends it. */
    private static JSONObject initData(WebMainActivity activity) throws Exception {
        // The same startup message list is checked on each poll, so registJSInitial counts even if
        // it is added after this call.
        List<Message> sent = web(activity).getStartupMessage();
        Wait.until("registJSInitial", () -> sent.stream().anyMatch(m -> "registJSInitial".equals(m.getHandlerName())));
        for (Message m : sent) {
            if ("registJSInitial".equals(m.getHandlerName())) {
                return new JSONObject(m.getData());
            }
        }
        // Only reached if the wait ends without a matching message.
        return null;
    }

    private static JsWebviewBase web(Activity a) {
        // Looks the view up by resource name through UIManager rather than by a generated R ID.
        return (JsWebviewBase) a.findViewById(UIManager.getID(a, "yw_webview"));
    }

    private static View splash(Activity a) {
        // The splash is the first ImageView among the web view's siblings. Null means none was
        // found.
        ViewGroup root = (ViewGroup) web(a).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** A fresh process for the SDK's once-per-process init. */
    private static void newProcess() throws Exception {
        // Clearing these static fields makes the SDK treat the next activity as the first in a new
        // process.
        field(SDKManager.class, "context").set(null, null);
        field(UnionSDK.class, "initContext").set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // Needed because the fields used here are private or not public.
        f.setAccessible(true);
        return f;
    }
}
