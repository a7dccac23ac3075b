package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * Stand-in host: starts the app the way a device would, under Robolectric (the app's host here).
 * DemoApplication is created, WebMainActivity is launched through its real lifecycle and the main
 * looper runs until the game-URL answer from the backend stand-in has been loaded. Then the engine's
 * part: the page reports it has finished loading, so the bridge hands it what it queued. Prints the
 * URL in the web view, the registJSInitial data sent to the page and the requests the stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void start() throws Exception {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        WebView webView = activity.findViewById(UIManager.getID(activity, "yw_webview"));
        android.webkit.WebView page = (android.webkit.WebView) webView.getView();
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String url = shadowOf(page).getLastLoadedUrl();
        System.out.println("game URL in the web view: " + url);
        if (url != null) {
            // queued until the page has loaded; the engine then reports it finished
            for (Message m : ((BridgeWebView) webView).getStartupMessage()) {
                if ("registJSInitial".equals(m.getHandlerName())) {
                    System.out.println("registJSInitial sent to the page: " + new JSONObject(m.getData()).toString(2));
                }
            }
            webView.getWebViewClient().onPageFinished(webView, url);
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (StandIn.Req req : StandIn.requests()) {
            System.out.println("stand-in received: " + req);
        }
    }
}
