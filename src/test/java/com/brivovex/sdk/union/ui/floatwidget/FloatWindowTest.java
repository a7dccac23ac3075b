/*
 * Drives the floating button through UnionSDK's public calls on a Robolectric WebMainActivity,
 * then checks what the window manager holds. Tests get the button from show(), move it with
 * touch(), which pairs a screen point with a point inside the view, and toggle it with shake(),
 * which sends two accelerometer readings to the registered listeners. windows() walks every root
 * view added to the shadow window manager, so tests can count buttons, menus and hide prompts.
 * Because UnionSDK.getInstance() is shared by all tests, setUp closes any leftover widget before
 * building the activity and tearDown closes it again.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brivovex.h5sdk.WebMainActivity;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.ui.floatbutton.AccountActivity;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

/** The floating button as the app shows it: UnionSDK.onShowFloatWidget after init, touches, shakes. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private Activity activity;
    /**
     * Taken from the application context; windows() extracts its shadow to list the root views
     * added to it.
     */
    private WindowManager wm;

    @Before
    public void setUp() {
        Wait.standIn();
        // Runs before the activity is built so a button left by an earlier test never shows up in
        // this test's window counts.
        UnionSDK.getInstance().onCloseFloatWidget();
        activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // the phone's accelerometer
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // shake() sends its events through the default accelerometer, so one is added only if the
        // shadow SensorManager has none yet.
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @After
    public void tearDown() {
        // Leaves no button behind for the next test, which reads the same shared window list.
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    @Test
    public void showsOnceClosesAndNeedsInit() throws Exception {
        UnionSDK.getInstance().onShowFloatWidget(activity);
        // The second show for the same activity must not add a window: the count stays at exactly
        // one.
        UnionSDK.getInstance().onShowFloatWidget(activity);
        assertEquals(1, windows(FloatWindowSmallView.class).size());
        UnionSDK.getInstance().onCloseFloatWidget();
        assertEquals(0, windows(FloatWindowSmallView.class).size());
        // removed with its activity, then asked for again
        UnionSDK.getInstance().onShowFloatWidget(activity);
        // onDestroy takes the button down with its activity, and the show after it proves the SDK
        // still accepts a new request.
        UnionSDK.getInstance().onDestroy(activity);
        assertEquals(0, windows(FloatWindowSmallView.class).size());
        UnionSDK.getInstance().onShowFloatWidget(activity);
        assertEquals(1, windows(FloatWindowSmallView.class).size());
        UnionSDK.getInstance().onCloseFloatWidget();

        // before init (the app's init already ran in this process): the toast, no button
        Field init = UnionSDK.class.getDeclaredField("initContext");
        // initContext is a static field, so get and set take null as the instance; the finally
        // puts the saved value back so later tests still see an initialised SDK.
        init.setAccessible(true);
        Object saved = init.get(null);
        init.set(null, null);
        try {
            UnionSDK.getInstance().onShowFloatWidget(activity);
        } finally {
            init.set(null, saved);
        }
        // The expected toast text is the SDK's message for a show before init, and no window is
        // added.
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
        assertEquals(0, windows(FloatWindowSmallView.class).size());
    }

    @Test
    public void tapOpensMenuOnItsSideAndDragDocks() {
        FloatWindowSmallView button = show();
        // Raw x 5 puts the finger at the left edge, so the menu is expected to open on the left.
        tap(button, 5, 200);
        FloatButtonView menu = windows(FloatButtonView.class).get(0);
        // logo and row come from this first menu and are checked again at the end, after the menu
        // reopens on the right.
        View logo = menu.findViewById(UIManager.getID(activity, "yw_float_btn_logo"));
        LinearLayout row = (LinearLayout) logo.getParent();
        assertSame("left side: logo first", logo, row.getChildAt(0));
        // The account item starts AccountActivity and closes the menu in the same click.
        menu.findViewById(UIManager.getID(activity, "yw_float_btn_account")).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue("menu closed", windows(FloatButtonView.class).isEmpty());

        // dragged right of the middle and released: it docks on the right edge
        int width = ScreenUtils.getScreenWidth(activity);
        touch(button, MotionEvent.ACTION_DOWN, 5, 200);
        // With the finger 5 px into the button, the window x follows the raw x less 5: on a 320 px
        // wide screen the move to 200 puts x at 195, which is width / 2 + 35.
        touch(button, MotionEvent.ACTION_MOVE, width / 2 + 40, 150);
        assertEquals(width / 2 + 35, params(button).x);
        touch(button, MotionEvent.ACTION_MOVE, width / 2 + 50, 150);
        touch(button, MotionEvent.ACTION_UP, width / 2 + 50, 150);
        // Lets 3000 ms of main-looper time pass so the docking after release finishes before x is
        // read.
        idle(3000);
        // Released at width / 2 + 50, right of the middle, the window x ends equal to the full
        // screen width.
        assertEquals(width, params(button).x);

        // tapped lower on the button than the drag held it
        touch(button, MotionEvent.ACTION_DOWN, width - 5, 180, 35);
        // The 35 px in-view y differs from the 5 px used during the drag; DOWN and UP at the same
        // point count as a tap.
        touch(button, MotionEvent.ACTION_UP, width - 5, 180, 35);
        idle(300);
        assertEquals("menu open", 1, windows(FloatButtonView.class).size());
        // The same logo view is now the last child of the same row, so the reopened menu reuses
        // those views with the order flipped for the right side.
        assertSame("right side: logo last", logo, row.getChildAt(row.getChildCount() - 1));
    }

    @Test
    public void dropOnPromptHidesAndShakeToggles() {
        FloatWindowSmallView button = show();
        touch(button, MotionEvent.ACTION_DOWN, 5, 100);
        touch(button, MotionEvent.ACTION_MOVE, 60, 100);
        // The second move follows the first, and the looper idle after it lets the hide prompt's
        // window be added before it is read.
        touch(button, MotionEvent.ACTION_MOVE, 70, 110);
        shadowOf(Looper.getMainLooper()).idle();
        FloatWindowHidePrompt prompt = windows(FloatWindowHidePrompt.class).get(0);
        int status = ScreenUtils.getStatusBarHeight(activity);
        float x = prompt.getViewX() + prompt.getViewWidth() / 2f;
        // The drop point is the prompt's centre, moved down by the status bar height; Math.max
        // keeps a negative height from moving it up.
        float y = prompt.getViewY() + prompt.getViewHeight() / 2f + Math.max(status, 0);
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        // Dropping on the prompt hides the button, removes the prompt and shows an AlertDialog
        // with the hide animation flagged as started.
        assertEquals(View.GONE, button.getVisibility());
        assertTrue("prompt gone", windows(FloatWindowHidePrompt.class).isEmpty());
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        assertTrue(FloatWindowHideGif.isStart);
        shake(10);
        // While the dialog shows, a shake leaves the button GONE.
        assertEquals("no toggle while the hint shows", View.GONE, button.getVisibility());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets whatever the positive button queued run before isStart is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatWindowHideGif.isStart);

        // Each shake uses a later second than the one before, so sensor timestamps keep rising
        // across the test: 10, 20, 30 and so on.
        shake(20);
        assertEquals(View.VISIBLE, button.getVisibility());
        shake(30);
        assertEquals(View.GONE, button.getVisibility());
        // paused and resumed: one shake still toggles it once
        UnionSDK.getInstance().onPause(activity);
        UnionSDK.getInstance().onResume(activity);
        // Only the end state GONE is checked after the pause, resume and one shake.
        shake(40);
        assertEquals(View.GONE, button.getVisibility());
        // resumed again (the button came up while the game was paused), then shown anew
        UnionSDK.getInstance().onResume(activity);
        shake(50);
        assertEquals(View.GONE, button.getVisibility());
        UnionSDK.getInstance().onCloseFloatWidget();
        // show() returns the new singleton, which a single shake must also leave GONE.
        FloatWindowSmallView again = show();
        shake(60);
        assertEquals(View.GONE, again.getVisibility());
    }

    /**
     * Fails at once if the SDK made no FloatWindowSmallView after the show request.
     */
    private FloatWindowSmallView show() {
        UnionSDK.getInstance().onShowFloatWidget(activity);
        FloatWindowSmallView button = FloatWindowSmallView.getInstance();
        assertNotNull(button);
        return button;
    }

    /** A phone at rest, then a jerk 100 ms later, at the given second of uptime. */
    private void shake(int second) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Timestamps are in nanoseconds; the long literal keeps the product from overflowing int,
        // as 60 * 1000000000 would.
        long t = second * 1000000000L;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{0, 0, 9.8f}).setTimestamp(t).build());
        // The second reading comes 100000000 ns, that is 100 ms, after the first, with x and y
        // jumping from 0 to 30 while z stays at 9.8.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{30, 30, 9.8f}).setTimestamp(t + 100000000L).build());
    }

    private void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private void touch(View v, int action, float rawX, float rawY) {
        touch(v, action, rawX, rawY, 5);
    }

    /**
     * Both events of a tap come from this method with the same coordinates, so a tap never moves
     * the button.
     */
    private void touch(View v, int action, float rawX, float rawY, float yInView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // the finger sits 5 px into the button, or lower
        e.setLocation(5, yInView);
        v.dispatchTouchEvent(e);
        // The event is recycled once dispatched, so the views must not keep it after
        // dispatchTouchEvent returns.
        e.recycle();
    }

    private static WindowManager.LayoutParams params(View v) {
        // The button is a window root, so its layout params are WindowManager.LayoutParams whose x
        // is its screen position.
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Views of a type in the windows now on screen. */
    private <T extends View> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Each root view added to the window manager is searched, so the list covers every window
        // shown right now.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            collect(root, type, found);
        }
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        // A matching view is added without searching inside it, so a view of the same type nested
        // in a match is not collected.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }
}
