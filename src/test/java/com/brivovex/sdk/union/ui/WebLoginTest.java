/*
 * Drives login through the login web page that UnionSDK opens in a WebActivityContainer, by
 * invokeAction code 33 or by switchingAccount. The page's success call is fed through the bridge
 * helper from ScreensTest. Answers arrive on one callback that records each as "code json". The
 * floating widget is closed before and after each test, so its presence after a login shows that
 * login created it. Two more tests check how initUserInfo fills the current user and how
 * storeUserInfo keeps a saved account.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.ui.ScreensTest.next;
import static com.brivovex.sdk.union.ui.ScreensTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.database.PersonService;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.floatbutton.AccountActivity;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.Wait;

/** Login through the web login page in WebActivityContainer, as UnionSDK opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    private WebMainActivity main;
    private final List<String> answers = new ArrayList<>();
    /**
     * A null json prints as "null", so a cancel is recorded as "2 null".
     */
    private final ICallback callback = (code, json) -> answers.add(code + " " + json);

    @Before
    public void setUp() {
        Wait.standIn();
        main = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @After
    public void tearDown() {
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Test
    public void loginThroughThePage() throws Exception {
        Field init = UnionSDK.class.getDeclaredField("initContext");
        init.setAccessible(true);
        Object initContext = init.get(null);
        // Clearing the static initContext makes the call refuse with the init toast and start
        // nothing; it is put back right after.
        init.set(null, null);
        UnionSDK.getInstance().invokeAction(main, 33, null, callback);
        init.set(null, initContext);
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        UserInfo stored = new UserInfo();
        stored.setUserName("acc" + System.nanoTime());
        stored.setPassword("encpw");
        // Saves an account whose name and password the login page address then carries.
        UserManager.getInstance().storeUserInfo(main, stored, null);
        UnionSDK.getInstance().invokeAction(main, 33, null, callback);
        ActivityController<WebActivityContainer> box = next(main, WebActivityContainer.class);
        UnionSDK.getInstance().invokeAction(main, 33, null, callback);
        // While the first login page is up, a second call starts no further activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        JsWebviewBase web = web(box);
        // For a stored name acc123 the page loads LOGIN_WEB?user_name=acc123&password=encpw.
        assertEquals(COMMON_URL.LOGIN_WEB + "?user_name=" + stored.getUserName() + "&password=encpw",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

        String uid = String.valueOf(System.nanoTime());
        page(web, "registLoginVerifySuccessFunction", new JSONObject()
                .put("authorize_code", 123).put("user_name", "player" + uid).put("uid", uid));
        // The recorded answer looks like "0 {...}"; substring(2) drops the code and its space to
        // leave the JSON.
        JSONObject login = new JSONObject(answers.get(0).substring(2));
        assertTrue(answers.get(0).startsWith("0 "));
        assertEquals(uid, login.getString("uid"));
        assertEquals("player" + uid, login.getString("user_name"));
        assertEquals("player" + uid, UserManager.getInstance().getUserInfo().getUserName());
        // The new name replaces the old one both in memory and in saved storage.
        assertEquals("player" + uid, UserManager.getInstance().getStoredUSerInfo(main).getString("user_name"));
        assertNotNull(FloatWindowSmallView.getInstance());
        // A successful login finishes the page on its own.
        assertTrue(box.get().isFinishing());
        // Takes the finished page through the rest of its lifecycle before the next login page is
        // opened.
        box.pause().stop().destroy();

        // the back key cancels
        UnionSDK.getInstance().invokeAction(main, 33, null, callback);
        box = next(main, WebActivityContainer.class);
        box.get().onBackPressed();
        // Back answers code 2 with no JSON, as the second entry after the login.
        assertEquals("2 null", answers.get(1));
        assertTrue(box.get().isFinishing());
        box.pause().stop().destroy();
    }

    @Test
    public void switchingAccountLogsInAgain() throws Exception {
        // With no start-switch callback set, switchingAccount goes straight to the login page
        // instead of the confirm prompt ScreensTest covers.
        UnionSDK.getInstance().setStartSwitchingAccountCallback(null);
        UnionSDK.getInstance().setSwitchingAccountCallBack(callback);
        // Reset first so the check below shows that switchingAccount itself sets isSA.
        AccountActivity.isSA = false;
        try {
            UnionSDK.getInstance().switchingAccount(main);
            assertTrue(AccountActivity.isSA);
            ActivityController<WebActivityContainer> box = next(main, WebActivityContainer.class);
            JsWebviewBase web = web(box);
            assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().startsWith(COMMON_URL.LOGIN_WEB));
            String uid = String.valueOf(System.nanoTime());
            page(web, "registLoginVerifySuccessFunction", new JSONObject()
                    .put("authorize_code", 7).put("user_name", "new" + uid).put("uid", uid));
            // Exactly one answer: the login reaches the switching callback once.
            assertEquals(1, answers.size());
            assertTrue(answers.get(0).startsWith("0 ") && answers.get(0).contains("new" + uid));
            box.pause().stop().destroy();

            // the page stored no password: the next login page gets the name alone
            UnionSDK.getInstance().switchingAccount(main);
            box = next(main, WebActivityContainer.class);
            // For new123 the address is LOGIN_WEB?user_name=new123, with no password parameter.
            assertEquals(COMMON_URL.LOGIN_WEB + "?user_name=new" + uid,
                    shadowOf((android.webkit.WebView) web(box).getView()).getLastLoadedUrl());
            box.pause().stop().destroy();
        } finally {
            // Cleared so later tests don't inherit this callback on the shared UnionSDK singleton.
            UnionSDK.getInstance().setSwitchingAccountCallBack(null);
        }
    }

    @Test
    public void initUserInfoFillsTheCurrentAccount() {
        UnionSDK.getInstance().initUserInfo("tok42", "u42", "real42");
        // The arguments are token, uid and real name; the uid u42 is what gets saved as last_user
        // in the init context's preferences.
        assertEquals("u42", new BasePreference(UnionSDK.getInstance().getInitContext()).getString("last_user"));
        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals("real42", user.getRealUserName());
        assertEquals("tok42", user.getAccessToken());
        assertEquals("u42", user.getUid());
    }

    @Test
    public void storedAccountKeepsOneRowAndItsPlainPassword() {
        UserInfo user = new UserInfo();
        user.setUserName("keep" + System.nanoTime());
        user.setPassword("enc1");
        UserManager.getInstance().storeUserInfo(main, user, "plain1");
        user.setPassword("enc2");
        // Same name again, with a new password and null as the plain password.
        UserManager.getInstance().storeUserInfo(main, user, null);
        List<Map<String, Object>> rows = new PersonService(main).checkUserInfo("user", "name", user.getUserName());
        // One row per name. pass takes the latest value enc2, while normalPass keeps plain1
        // because null did not overwrite it.
        assertEquals(1, rows.size());
        assertEquals("enc2", rows.get(0).get("pass"));
        assertEquals("plain1", rows.get(0).get("normalPass"));
    }

    private static JsWebviewBase web(ActivityController<WebActivityContainer> box) {
        return (JsWebviewBase) box.get().findViewById(UIManager.getID(box.get(), "yw_login_webview"));
    }
}
