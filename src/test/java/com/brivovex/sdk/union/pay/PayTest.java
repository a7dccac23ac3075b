/*
 * Checks payment from the game's WebMainActivity. onPay refuses with a toast while UnionSDK's
 * static initContext is cleared, and otherwise opens the charge page with the order as query
 * parameters. The loop drives the activity-based pay path through PayManager and checks that only
 * its own request code produces an answer on the shared callback. The second test calls the page's
 * JavaInterface and checks which JavaScript the game page is told to run.
 */
package com.brivovex.sdk.union.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import testsupport.Wait;

/** UnionSDK.onPay and the pay page's answers, from the game's WebMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private WebMainActivity activity;
    private ShadowWebView page;
    /**
     * Codes the callback has received, in arrival order; the pay test compares the whole list, so
     * any extra answer would show up.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final ICallback callback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject json) {
            codes.add(code);
        }
    };

    @Before
    public void start() {
        Wait.standIn();
        activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        JsWebviewBase webView = activity.findViewById(UIManager.getID(activity, "yw_webview"));
        page = shadowOf((android.webkit.WebView) webView.getView());
        // String.valueOf turns a not-yet-loaded null URL into "null", so the wait keeps polling
        // instead of throwing.
        Wait.until("game url loaded", () -> String.valueOf(page.getLastLoadedUrl()).startsWith("https://"));
        // Forgets the starts made while the game page came up, so getNextStartedActivity later
        // returns only what a test triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void onPayOpensPageAndAnswers() throws Exception {
        HashMap<String, Object> order = new HashMap<>();
        order.put("order_id", "o-88");
        order.put("amount", 600);
        // before init: nothing opened
        Field init = UnionSDK.class.getDeclaredField("initContext");
        init.setAccessible(true);
        Object initContext = init.get(null);
        // The field is static, so get and set take null as the instance; clearing it makes onPay
        // take its uninitialised branch.
        init.set(null, null);
        try {
            UnionSDK.getInstance().onPay(activity, order, callback);
        } finally {
            // Restored in finally so a throwing onPay cannot leave initContext cleared for the
            // rest of the test.
            init.set(null, initContext);
        }
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        UnionSDK.getInstance().onPay(activity, order, callback);
        Uri pay = shadowOf(activity).getNextStartedActivity().getData();
        // Dropping the query compares the page address alone; the order travels as query
        // parameters, and the amount 600 arrives as the text "600".
        assertEquals("https://h5.portal.example/h5sdk/charge", pay.buildUpon().clearQuery().build().toString());
        assertEquals("o-88", pay.getQueryParameter("order_id"));
        assertEquals("600", pay.getQueryParameter("amount"));

        // the activity version answers through WebMainActivity.onActivityResult
        int answered = 0;
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            PayManager.getInstance().invokePay(activity, order, callback, SdkInfo.ACTIVITY);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("o-88", started.intent.getData().getQueryParameter("order_id"));
            // Request code 10000 is not the one invokePay used, so no new code is expected.
            // answered is read before it increments, so the check is 0 on the first pass and 1 on
            // the second.
            PayManager.getInstance().onActivityResult(activity, 10000, Activity.RESULT_OK, null); // not its request
            assertEquals(answered++, codes.size());
            shadowOf(activity).receiveResult(started.intent, result, null);
        }
        // RESULT_OK gave PAY_SUCCESS and RESULT_CANCELED gave PAY_CANCEL; neither onPay call above
        // added a code.
        assertEquals(Arrays.asList(Constants.Pay.PAY_SUCCESS, Constants.Pay.PAY_CANCEL), codes);
    }

    @Test
    public void payPageCallsGamePage() {
        JavaInterface js = (JavaInterface) page.getJavascriptInterface(JavaInterface.NAME);
        js.payFinish();
        // payFinish makes the game page check its order, and a pay result makes it close the order
        // frame.
        assertEquals("javascript:checkOrderState()", page.getLastLoadedUrl());
        js.onPayResult(Constants.Pay.PAY_SUCCESS);
        assertEquals("javascript:closeOrderFrame()", page.getLastLoadedUrl());
    }
}
