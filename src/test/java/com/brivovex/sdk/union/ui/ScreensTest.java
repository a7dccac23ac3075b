/*
 * Opens the SDK's native prompts from a WebMainActivity and taps their buttons: the back-key quit
 * prompt, the prompt showing a just-registered account after autoLogin, and the account-switch
 * prompt. Each prompt is found by reading the intent the main activity last started and building
 * that ActivityContainer with it. The package-level helpers next and page are shared with
 * WebLoginTest; page feeds a bridge call to JsWebviewBase the way the web page would.
 */
package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Wait;

/** The SDK's native screens as the app opens them: quit, saved-account prompt, switch prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void standIn() {
        Wait.standIn();
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        WebMainActivity main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        ActivityContainer prompt = backKey(main);
        click(prompt, "yw_quit_cancel");
        // Cancel finishes only the prompt; the game activity stays open.
        assertTrue(prompt.isFinishing());
        assertFalse(main.isFinishing());

        prompt = backKey(main);
        SecurityManager before = System.getSecurityManager();
        // Lets every permission through except exiting, which throws with the status instead of
        // stopping the test JVM. Allowing the rest is what lets the finally block put the old
        // manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(prompt, "yw_quit_confirm");
            // Reached only if the confirm click returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exception cut the click short at the exit call, yet the main activity is finishing,
        // so it was finished before exit was attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginShowsTheSignedUpAccount() throws Exception {
        WebMainActivity main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        JsWebviewBase web = (JsWebviewBase) main.findViewById(UIManager.getID(main, "yw_webview"));
        List<Message> sent = web.getStartupMessage();
        // The wait re-reads the one list fetched above, so it sees registJSInitial only if that
        // list grows in place.
        Wait.until("bridge ready", () -> sent.stream().anyMatch(m -> "registJSInitial".equals(m.getHandlerName())));
        // nanoTime keeps the name distinct from accounts stored by earlier tests.
        String name = "su" + System.nanoTime();
        page(web, "registScreenShotingFunction", new JSONObject().put("user_name", name).put("pwd", "pw123456"));
        JavaInterface js = (JavaInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(JavaInterface.NAME);
        js.handleMessage(new JSONObject().put("operationType", "autoLogin").put("user_name", name)
                .put("enc_pwd", "e1").put("user_id", "77").toString());

        ActivityContainer prompt = next(main, ActivityContainer.class).get();
        assertEquals("账号：" + name, text(prompt, "yw_sign_up_prompt_user_name"));
        // The prompt shows the plain pwd the page sent through registScreenShotingFunction, not
        // the enc_pwd value from the autoLogin message.
        assertEquals("密码：pw123456", text(prompt, "yw_sign_up_prompt_pwd"));
        click(prompt, "yw_sign_up_prompt_ok");
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void switchPromptAnswersTheStartCallback() {
        WebMainActivity main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        // Confirm is expected to answer STATUS_LOGOUT and cancel LOGIN_CANCEL, in that order. The
        // callback is cleared in finally because UnionSDK is a shared singleton.
        UnionSDK.getInstance().setStartSwitchingAccountCallback((code, json) -> answers.add(code));
        try {
            UnionSDK.getInstance().switchingAccount(main);
            ActivityContainer prompt = next(main, ActivityContainer.class).get();
            click(prompt, "yw_start_switch_confirm");
            assertTrue(prompt.isFinishing());
            UnionSDK.getInstance().switchingAccount(main);
            prompt = next(main, ActivityContainer.class).get();
            click(prompt, "yw_start_switch_cancel");
            assertTrue(prompt.isFinishing());
        } finally {
            UnionSDK.getInstance().setStartSwitchingAccountCallback(null);
        }
        assertEquals(Arrays.asList(Constants.User.STATUS_LOGOUT, Constants.User.LOGIN_CANCEL), answers);
    }

    private static ActivityContainer backKey(WebMainActivity main) {
        // onKeyDown must report the back key as handled and start the quit prompt rather than
        // close the game.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return next(main, ActivityContainer.class).get();
    }

    /** The activity the app started last, as Robolectric brings it up. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup brings the started activity up to resumed with the same intent; the controller is
        // returned so callers can later pause, stop and destroy it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The page calling a bridge handler: it signals a message, then hands over its queue. */
    static void page(JsWebviewBase web, String handler, JSONObject data) throws Exception {
        web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // The queue entry carries data as JSON text inside a string field, not as a nested object.
        JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data.toString()));
        web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));
    }

    private static void click(Activity a, String id) {
        // Ids are looked up by resource name through UIManager for the given activity.
        a.findViewById(UIManager.getID(a, id)).performClick();
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(UIManager.getID(a, id))).getText().toString();
    }
}
