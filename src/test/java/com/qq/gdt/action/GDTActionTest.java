/*
 * Three ordered steps share the initialised GdtActionManager and AdServer's growing event list,
 * each slicing off only the events it caused. step1 checks that init rejects bad arguments or
 * missing permissions through the callback, step2 sends partner events through AnalysisManager and
 * checks the GDT actions AdServer decodes, and step3 varies the times in ReportTimeStore to see
 * which start actions reportEvents sends. step3 initialises the manager itself if it runs alone.
 */
package com.qq.gdt.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.analysis.AnalysisManager;
import com.qq.gdt.action.util.ReportTimeStore;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdServer;
import testsupport.Wait;

/** GdtActionManager is a singleton that stays initialised: step 1 (init) runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GDTActionTest {

    /**
     * Permissions init checks; PHONE is kept apart so step1 can deny it while the rest are
     * granted.
     */
    private static final String[] REQUIRED = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    @Test
    public void step1_init() {
        Application app = RuntimeEnvironment.getApplication();
        GdtActionManager manager = GdtActionManager.getInstance();
        List<String> results = new ArrayList<>();
        GDTAction.Callback callback = new GDTAction.Callback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String errorMsg) {
                results.add(errorMsg);
            }
        };
        // Each bad call adds one failure message in order: null context, null or empty action set
        // id, then null or empty key.
        manager.init(null, "1108", "gdtsecretkey", callback);
        manager.init(app, null, "gdtsecretkey", callback);
        manager.init(app, "", "gdtsecretkey", callback);
        manager.init(app, "1108", null, callback);
        manager.init(app, "1108", "", callback);
        shadowOf(app).grantPermissions(REQUIRED);
        shadowOf(app).denyPermissions(PHONE);
        // With the required permissions granted but PHONE denied, init fails with the permission
        // message.
        manager.init(app, "1108", "gdtsecretkey", callback);
        shadowOf(app).grantPermissions(PHONE);
        // The two calls made with every permission granted give a single "ok" between them, so the
        // list ends with seven entries from eight calls.
        manager.init(app, "1108", "gdtsecretkey", callback);
        manager.init(app, "1108", "gdtsecretkey", callback);

        String id = "GDTAction初始化失败，init方法的userActionSetId参数不能为空";
        String key = "GDTAction初始化失败，init方法的appKey参数不能为空";
        assertEquals(Arrays.asList("GDTAction初始化失败，init方法的context参数不能为null", id, id, key, key,
                "GDTAction初始化失败，请按照日志提示检查权限声明和申请状态", "ok"), results);
        assertTrue(manager.isInitialized());
    }

    @Test
    public void step2_gdtPartnerActionsReachAdServer() {
        Wait.standIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(REQUIRED);
        shadowOf(app).grantPermissions(PHONE);
        // the manifest says jrtt; a GDT build of the app says gdt
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ANALYSIS_SDK_TYPE", "gdt");
        int from = AdServer.events().size();
        // as DlogSdk.init does
        AnalysisManager analysis = AnalysisManager.newInstance();
        analysis.initObject(app);
        analysis.init(app, null);
        analysis.active(app);
        DlogSdk.getInstance().register("player1");
        // Three actions are expected in order: START_APP from active, REGISTER and PURCHASE, each
        // tagged with the id 1108 passed to init in step1.
        DlogSdk.getInstance().payComplete(null);

        Wait.until("three GDT actions", () -> AdServer.events().size() >= from + 3);
        List<String> types = new ArrayList<>();
        for (JSONObject event : AdServer.events().subList(from, from + 3)) {
            assertEquals("1108", event.optString("user_action_set_id"));
            types.add(event.optString("action_type"));
        }
        assertEquals(Arrays.asList("START_APP", "REGISTER", "PURCHASE"), types);
    }

    @Test
    public void step3_reportEventsIntervals() throws Exception {
        Wait.standIn();
        GdtActionManager manager = GdtActionManager.getInstance();
        // Run on its own, this step initialises the manager with every permission granted before
        // using it.
        if (!manager.isInitialized()) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(REQUIRED);
            shadowOf(app).grantPermissions(PHONE);
            GDTAction.init(app, "1108", "gdtsecretkey");
        }
        Context ctx = manager.getAppContext();
        long now = System.currentTimeMillis();
        // The interval is read from the store so the times below sit just past it whatever its
        // value.
        long startInterval = ReportTimeStore.getStartInterval(ctx);
        List<String> none = Collections.emptyList();

        setTimes(ctx, 0, 0);
        // With both stored times at 0, one reportEvents sends ACTIVATE_APP and then START_APP.
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP"), reported(manager, null));
        // the acknowledged ACTIVATE_APP recorded its time
        assertTrue(ReportTimeStore.getLastActiveTime(ctx) >= now);
        // Called again at once, with the new times now stored, it sends nothing.
        assertEquals(none, reported(manager, null));
        // ACTIVATE_APP needs both times past its interval
        setTimes(ctx, 0, now);
        assertEquals(none, reported(manager, null));
        setTimes(ctx, now - startInterval - 1000, now - startInterval - 1000);
        // Both times set 1000 ms beyond the start interval bring START_APP back but not
        // ACTIVATE_APP.
        assertEquals(Arrays.asList("START_APP"), reported(manager, null));
        setTimes(ctx, 0, 0);
        // With audience_type in the user data, times of 0 send only START_APP.
        assertEquals(Arrays.asList("START_APP"), reported(manager, new JSONObject().put("audience_type", 1)));
    }

    private static void setTimes(Context ctx, long lastActive, long lastStart) {
        // Writes both times that reportEvents reads before choosing what to send.
        ReportTimeStore.saveLastActiveTime(ctx, lastActive);
        ReportTimeStore.saveLastStartTime(ctx, lastStart);
    }

    /** Types the ad server decoded from one reportEvents; a CUSTOM action queued after it marks the end. */
    private static List<String> reported(GdtActionManager manager, JSONObject userData) {
        int from = AdServer.events().size();
        manager.reportEvents(false, userData);
        // The CUSTOM action is queued after reportEvents, so once it is the last event decoded,
        // the reported events before it have all arrived.
        GDTAction.logAction("CUSTOM");
        Wait.until("the end marker", () -> {
            List<JSONObject> events = AdServer.events();
            return events.size() > from && "CUSTOM".equals(events.get(events.size() - 1).optString("action_type"));
        });
        List<JSONObject> events = AdServer.events();
        List<String> types = new ArrayList<>();
        // Excludes the marker itself; an empty list means reportEvents sent nothing.
        for (JSONObject event : events.subList(from, events.size() - 1)) {
            types.add(event.optString("action_type"));
        }
        return types;
    }
}
