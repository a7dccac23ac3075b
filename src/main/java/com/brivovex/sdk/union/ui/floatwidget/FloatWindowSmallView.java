/*
 * Shows a draggable floating button above the app and manages it as one shared static instance,
 * created by showFloatWindow and added to the WindowManager with static layout params.
 * onTouchEvent drives the behaviour: a short press toggles a PopupWindow menu (FloatButtonView),
 * and a drag moves the window and shows a hide target at the bottom, where releasing hides the
 * button. An idle countdown in startTime posts itself every 500 ms, and once it reaches 2000 it
 * runs stopFloat, which slides the window to the nearer edge, and then startAnimation, which tucks
 * the icon half off-screen. A shake listener toggles visibility. The host must call onPause,
 * onResume and onDestroy, which reach the instance only through the static fields.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.FloatWindowPermissonUtils;
import com.brivovex.sdk.union.util.RomUtils;

import java.lang.reflect.Method;

/**
 * 小悬浮窗View的实现。
 *
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * 定时器
     */
    private int time = 0;

    /**
     * 判断是否可以触发startTime
     */
    private static Boolean is_start_time = true;
    /**
     * 记录是否点击
     */
    private static boolean isClick = false;

    /**
     * 显示子菜单
     */
    private static boolean ishide = true;
    /**
     * 记录当前的位置状态
     */
    private boolean is_float_mobile = true;
    /**
     * 记录是否移动
     */
    private static boolean isMobileFloat = false;
    /**
     * 记录是否暂停
     */
    private static boolean isPause = false;
    /**
     * 提示状态
     */
    private static boolean isPrompt = true;
    /**
     * 出提示
     */
    private static PopupWindow hideWindow;
    /**
     * 提示View
     */
    private static FloatWindowHidePrompt hidePrompt;
    /**
     * 支持滑到屏幕边缘
     */
    private static boolean isScroll = false;
    /**
     * 悬浮按钮的View
     */
    private static View view;
    /**
     * 悬浮按钮
     */
    private ImageView float_widget;

    /**
     * 用于更新小悬浮窗的位置
     */
    private static WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private static WindowManager.LayoutParams smallWindowParams;

    /**
     * 小悬浮窗View的参数
     */
    private LinearLayout.LayoutParams linearParams;

    /**
     * 小悬浮本类的view
     */
    private static FloatWindowSmallView smallView;

    /**
     * 记录当前手指位置在屏幕上的X绝对坐标
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的Y绝对坐标
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的X绝对坐标
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的Y绝对坐标
     */
    private float yDownInScreen;

    /**
     * 记录屏幕状态栏高度
     */
    private int statusBarHeight;

    /**
     * 记录手指按下时在小悬浮窗的View上的X坐标
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的Y坐标
     */
    private float yInView;

    /**
     * 震动类
     */
    private Vibrator vibrator;

    /**
     * 子view,点击弹出
     */
    private FloatButtonView floatWindowBtn;

    /**
     * 动画效果开始
     */
    private boolean animStart = false;

    /**
     * 记录子悬浮前的长宽
     */
    private int float_widget_width;
    private int float_widget_height;

    /**
     * 弹出window
     */
    private static PopupWindow popupWindow;

    /**
     * 获取悬浮按钮的坐标
     */
    private int[] location;

    /**
     * 上下文
     */
    private static Context mContext;

    /**
     * 添加悬浮窗
     */
    private static Activity mActivity;

    /**
     * Tap callback, called only when a release counts as a tap and the button is not docking; the
     * toggle path is reached only if this is non-null.
     */
    private OnClickListener listener;

    /**
     * Obtained in ShakeCallBack; the static onPause and onDestroy reach it through smallView to
     * unregister the shared listener.
     */
    private SensorManager mSensorManager = null;

    private Sensor mSensor = null;

    /**
     * Only one shake listener is kept; each ShakeCallBack call replaces it, and onPause/onDestroy
     * set it to null.
     */
    private static ShakeListener shake;

    private boolean isSensor = true;


    /**
     * Overwrites the static mContext and mActivity, which the static permission checks and every
     * later callback read, so each construction rebinds them for all static methods.
     */
    public FloatWindowSmallView(Context context, Activity activity) throws Exception {
        super(context);
        mActivity = activity;
        mContext = context;

        // On an Oppo ROM without overlay permission this asks for it, but construction goes on
        // whether or not it is granted.
        if(RomUtils.isOppoRom() && !checkFloatWindowPermission()){
            if(RomUtils.isOppoRom()) {
                FloatWindowPermissonUtils.applyOppoPermission(mContext);
            }
        }
        // The window manager chosen here must match the window type set in floatInit: the
        // activity's manager with TYPE_APPLICATION on MIUI/Flyme, the application's manager with
        // TYPE_PHONE elsewhere.
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS()) {
            windowManager = mActivity.getWindowManager();
        } else {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Content of the popup menu; it is reused by each PopupWindow that togglePopupWindow
        // creates.
        floatWindowBtn = new FloatButtonView(context);
        // Reused buffer that getLocationOnScreen fills with the button's screen x and y.
        location = new int[2];
        // Lets the icon draw outside this layout's bounds while it is scrolled or translated near
        // an edge.
        setClipChildren(false);
        floatInit();
    }

    /**
     * 获取单例
     */
    public static FloatWindowSmallView getInstance() {
        // Set only by showFloatWindow and cleared by onDestroy, so this is null before the first
        // show and after a destroy; constructing directly does not set it.
        return smallView;
    }

    /**
     * 悬浮按钮的初始化方法
     */
    private void floatInit() {

        // Needs mActivity, which the constructor assigns before calling floatInit.
        ShakeCallBack();

        vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

        LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "yw_float_window"), this);
        view = findViewById(UIManager.getID(mActivity, "small_window_layout"));
        float_widget = (ImageView) findViewById(UIManager.getID(mActivity, "float_widget"));
        // The layout width read here is the full icon width; startAnimation later shrinks
        // linearParams to a third of it and initFloatSetting restores it.
        linearParams = (LinearLayout.LayoutParams) float_widget.getLayoutParams();
        float_widget_width = linearParams.width;
        float_widget_height = linearParams.height;

        /** 把当前的长度传给子View */
        FloatButtonView.setFloat_widget_width(float_widget_width);

        // Static, so the static lifecycle methods and each instance share one set of params; a
        // later construction replaces them.
        smallWindowParams = new WindowManager.LayoutParams();
        if (AndroidOSInfo.isMIUI() || AndroidOSInfo.isMeizuFlymeOS()) {
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            // TYPE_PHONE is a system overlay window, which is why the overlay permission checks
            // exist.
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        smallWindowParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button to the app below; NOT_FOCUSABLE keeps
        // key input away from it.
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With a top-left origin, x and y are pixel offsets from the screen's left and top edges.
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        smallWindowParams.width = view.getLayoutParams().width;
        smallWindowParams.height = view.getLayoutParams().height;
        smallWindowParams.x = 0;
        // Starts at the left edge, halfway down: on a 1920 px tall screen, y is 960.
        smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) / 2;

        is_start_time = true;
        // Seeded so that stopFloat, which sets y to yInScreen minus yInView, keeps y at 960 if the
        // button docks before any touch (yInView is still 0).
        yInScreen = smallWindowParams.y;
        // Starts the idle countdown: four 500 ms ticks (0, 500, 1000, 1500, 2000), then the button
        // docks at the edge.
        startTime();
    }

    /**
     * 检查悬浮窗权限的状态
     */
    public static boolean checkFloatWindowPermission() {
        // API 23 and up asks Settings; 19 to 22 queries AppOps by reflection; older versions
        // report granted. All branches read the static mContext, so a construction must come
        // first.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(mContext);
        } else if (Build.VERSION.SDK_INT >= 19) {
            return checkOps();
        } else {
            return true;
        }
    }

    /**
     * 4.4+ 的检查状态
     */
    private static boolean checkOps() {
        try {
            Object object = mContext.getSystemService("appops");
            if (object == null) {
                return false;
            }
            // Found by reflection because checkOp takes a raw integer op code.
            java.lang.reflect.Method method = object.getClass().getMethod("checkOp", Integer.TYPE, Integer.TYPE,
                    String.class);
            if (method == null) {
                return false;
            }
            Object tempResult = method.invoke(object, 24, Binder.getCallingUid(),
                    mContext.getPackageName());
            // Mode 0 (allowed) returns true; any other mode is still reported as granted unless
            // RomUtils flags a domestic special ROM. Any exception along the way gives false.
            return ((Integer) tempResult).intValue() == 0 ? true
                    : !RomUtils.isDomesticSpecialRom();
        } catch (Exception ignore) {  /* ignore */
        }
        return false;
    }

    /**
     * 监听悬浮按钮的触摸事件
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onTouchEvent(MotionEvent event) {
        // Read on every event. It is subtracted from raw Y so finger positions match the window's
        // y, and a negative value means no adjustment is made.
        statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any press stops the countdown and restores the full-size, opaque icon, even if
                // the button was tucked at an edge.
                initFloatSetting();
                // Offset of the finger inside the view, which updateViewPosition subtracts so the
                // grabbed point stays under the finger.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                if(statusBarHeight < 0){
                    yDownInScreen = event.getRawY();
                }else {
                    yDownInScreen = event.getRawY() - statusBarHeight;
                }
                // A tap has no MOVE events: the finger is still where it went down.
                xInScreen = xDownInScreen;
                yInScreen = yDownInScreen;
                // isPrompt true means the finger is not over the hide target.
                isPrompt = true;
                break;
            case MotionEvent.ACTION_MOVE:

                initFloatSetting();
                xInScreen = event.getRawX();
                if(statusBarHeight < 0){
                    yInScreen = event.getRawY();
                }else {
                    yInScreen = event.getRawY() - statusBarHeight;
                }

                // Absolute distance from the press point, e.g. down at x=100 and now at 115 gives
                // 15.
                float xMove = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                float yMove = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);

                if (!isMobileFloat) {
                    // 20 px is the drag threshold: 115 from 100 is not a drag yet; 121 starts one.
                    if (xMove >= 20 || yMove >= 20) {
                        isMobileFloat = true;
                        updateViewPosition();
                    }
                } else {
                    // Once dragging, each move repositions the window and makes sure the hide
                    // target is shown.
                    updateViewPosition();
                    showPromptWindow();

                    if (hidePrompt != null && hidePrompt.isShown()) {

                        float x = hidePrompt.getViewX();
                        float y = hidePrompt.getViewY();
                        int hideViewWidth = hidePrompt.getViewWidth();
                        int hideViewHeight = hidePrompt.getViewHeight();

                        // The target's hit box is widened by half the icon width: with x=400,
                        // width 200 and icon 120, xInScreen must lie between 340 and 660, and
                        // yInScreen must be above y minus the target height minus 60.
                        if (xInScreen > x - float_widget_width / 2 && xInScreen < x + hideViewWidth + float_widget_width / 2 &&
                                yInScreen > y - hideViewHeight - float_widget_width / 2) {
                            hidePrompt.updateView(true);
                            // Vibrates only when isPrompt flips, so there is one 60 ms pulse on
                            // entering the target and one on leaving, not one per move.
                            if (isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = false;
                            }
                        } else {
                            hidePrompt.updateView(false);
                            if (!isPrompt) {
                                vibrator.vibrate(60);
                                isPrompt = true;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // Besides dismissing the target, this hides the button when the release happened
                // over it (isPrompt false).
                hidePromptWindow();

                // UP does not update xInScreen or yInScreen, so this distance is measured to the
                // last MOVE position, or to the press point for a plain tap.
                float xMove_ACTION_UP = Math.max(xDownInScreen, xInScreen) - Math.min(xDownInScreen, xInScreen);
                float yMove_ACTION_UP = Math.max(yDownInScreen, yInScreen) - Math.min(yDownInScreen, yInScreen);

                // Counts as a tap only while no drag has started; a finished drag always takes the
                // else branch.
                if (((xMove_ACTION_UP <= 20 && xMove_ACTION_UP >= 0) || (yMove_ACTION_UP <= 20))
                        && (!isMobileFloat)) {
                    // is_float_mobile is false while the button docks and animates, so taps during
                    // that time are ignored.
                    if (listener != null && is_float_mobile) {
                        listener.click();
                        // The menu toggles only when isClick is armed, either by setClickEnabled
                        // or 300 ms after the previous toggle; a tap in between reaches the
                        // listener but does not toggle.
                        if (isClick) {
                            isClick = false;
                            // A press within 30 px of the right edge (x above 1050 on a 1080 px
                            // screen) delays the toggle by 200 ms.
                            if (xDownInScreen > ScreenUtils.getScreenWidth(mContext) - 30) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        togglePopupWindow();
                                    }
                                }, 200);
                            } else {
                                togglePopupWindow();
                            }
                        }
                        // The countdown restarts only when FloatButtonView reports the menu as
                        // closed.
                        if (!FloatButtonView.isMenuOpen()) {
                            is_start_time = true;
                        }
                    }
                } else {
                    // After a drag the countdown restarts. Within 250 px of either edge it starts
                    // at 1300, so it goes 1300, 1800, 2300 and docks after about 1 s instead of 2
                    // s.
                    is_start_time = true;
                    if (smallWindowParams.x < 250 || smallWindowParams.x >
                            ScreenUtils.getScreenWidth(mContext) - 250) {
                        time = 1300;
                    }
                    // If the icon was partly pushed off-screen, the scroll is undone and time is
                    // set to 2000, so the startTime call below docks at once.
                    if (isScroll) {
                        view.setScrollX(0);
                        time = 2000;
                    }
                    startTime();
                }
                // Cleared so the next gesture begins as a possible tap.
                isMobileFloat = false;
                break;
        }
        // Every event is consumed, so touches on the button never reach views behind it.
        return true;
    }

    /**
     * 更新悬浮按钮在屏幕中的位置
     */
    @SuppressLint("NewApi")
    private void updateViewPosition() {
        // Dragging is ignored while docking or animating.
        if (is_float_mobile) {
            // E.g. raw x 500 grabbed 40 px into the view puts the window's left edge at 460.
            smallWindowParams.x = (int) (xInScreen - xInView);
            smallWindowParams.y = (int) (yInScreen - yInView);

            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);

            // An open menu is dismissed so it is not left at the old position.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // Past the left edge, the formula reduces to x itself, so the content scrolls by the
            // overshoot: x=-30 gives setScrollX(30) and the icon keeps following the finger.
            if (smallWindowParams.x <= 0) {
                isScroll = true;
                int x = float_widget_width - (float_widget_width - smallWindowParams.x);
                view.setScrollX(-x);
            } else if (smallWindowParams.x >= (ScreenUtils.getScreenWidth(mContext) - float_widget_width)) {
                isScroll = true;
                // Past the right edge, x becomes screen width minus icon width minus params.x:
                // 1080-120-1000 gives -40, shifting the content 40 px right.
                int x = float_widget_width - (float_widget_width - (ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
                view.setScrollX(x);
            } else {
                isScroll = false;
                view.setScrollX(0);
            }
        }
    }

    /**
     * 悬浮按钮结束移动后，移动到屏幕边缘
     */
    private void stopFloat() {
        // Steps 30 px toward the nearer half's edge and calls itself again every 10 ms until the
        // edge is reached; e.g. x=200 goes 170, 140, …, 20, -10 → 0 in seven steps.
        int maxWidth = ScreenUtils.getScreenWidth(mContext);
        // Re-applies the last finger y so the window keeps its vertical position while it slides.
        smallWindowParams.y = (int) (yInScreen - yInView);
        if (smallWindowParams.x <= maxWidth / 2) {
            smallWindowParams.x = smallWindowParams.x - 30;
            if (smallWindowParams.x < 1) {
                smallWindowParams.x = 0;
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);
        } else if (smallWindowParams.x > maxWidth / 2) {
            smallWindowParams.x = smallWindowParams.x + 30;
            if (smallWindowParams.x > maxWidth - 1) {
                // On the right side x is set to the full screen width, the exact value
                // startAnimation tests for to choose the right-hand drawable.
                smallWindowParams.x = maxWidth;
                animStart = true;
                startAnimation();
            }
            windowManager.updateViewLayout(FloatWindowSmallView.this, smallWindowParams);
        }

        // animStart ends the loop; startAnimation clears it again about 800 ms later.
        if (!animStart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopFloat();
                }
            }, 10);
        }
    }

    /**
     * 初始化默认悬浮按钮的时候
     */
    @SuppressLint("NewApi")
    public void initFloatSetting() {
        // Clearing is_start_time stops a pending countdown at its next tick, because startTime
        // reposts itself only while it is true.
        is_start_time = false;
        time = 0;
        Drawable dr = mContext.getResources().getDrawable(UIManager.getDrawable(mActivity, "yw_title_floatwindow"));
        float_widget.setImageDrawable(dr);
        linearParams.width = float_widget_width;
        float_widget.setLayoutParams(linearParams);
        float_widget.setAlpha(1.0f);
    }

    /**
     * 计时器
     */
    public void startTime() {
        // Each call either adds 500 and reposts itself on the main looper, or, once time reaches
        // 2000 and counting is still enabled, flags docking and starts stopFloat. With
        // is_start_time false the chain ends without rescheduling.
        if (time >= 2000) {
            /** 定时结束后启动动画 */
            if (is_start_time) {
                if (is_float_mobile) {
                    // Setting this false blocks dragging and taps until startAnimation's final
                    // callback sets it true again.
                    is_float_mobile = false;
                    /** 移动悬浮按钮到边缘 */
                    stopFloat();
                }
            }
        } else {
            if (is_start_time) {
                time = time + 500;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTime();
                    }
                }, 500);
            }
        }
    }

    /**
     * 悬浮按钮移动到边缘时的自创的动画
     */
    @SuppressLint("NewApi")
    public void startAnimation() {
        // Runs in two phases: the icon slides outward by its own width over 300 ms; then it swaps
        // to a side-specific half logo, slides back in and shrinks to a third of its width (120 →
        // 40 px); 500 ms later the button accepts input again.
        if (animStart) {
            float mtoX = FloatWindowSmallView.this.float_widget.getX();
            float mtoY = FloatWindowSmallView.this.float_widget.getY();

            TranslateAnimation mTranslateAnimation = null;

            // x equals the screen width only after docking right, and 0 only after docking left;
            // any other x builds no animation.
            if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                mTranslateAnimation = new TranslateAnimation(mtoX, mtoX + float_widget_width, mtoY, mtoY);
            } else if (smallWindowParams.x == 0) {
                mTranslateAnimation = new TranslateAnimation(mtoX, mtoX - float_widget_width, mtoY, mtoY);
            }
            if (mTranslateAnimation != null) {
                mTranslateAnimation.setDuration(300);
                FloatWindowSmallView.this.float_widget.startAnimation(mTranslateAnimation);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    Resources resources = mContext.getResources();
                    TranslateAnimation mtranslateAnimation = null;

                    if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
                        Drawable dr = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_right"));
                        FloatWindowSmallView.this.float_widget.setImageDrawable(dr);
                        // The right-side logo gets 6 dp of extra right padding, which the left
                        // side does not.
                        FloatWindowSmallView.this.float_widget.setPadding(0, UIManager.dip2px(mContext, 5),
                                UIManager.dip2px(mContext, 6), UIManager.dip2px(mContext, 5));
                        mtranslateAnimation = new TranslateAnimation(FloatWindowSmallView.this.float_widget.getX() + float_widget_width, FloatWindowSmallView.this.float_widget.getX(),
                                FloatWindowSmallView.this.float_widget.getY(), FloatWindowSmallView.this.float_widget.getY());
                    } else if (smallWindowParams.x == 0) {
                        Drawable dr = resources.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_left"));
                        FloatWindowSmallView.this.float_widget.setImageDrawable(dr);
                        FloatWindowSmallView.this.float_widget.setPadding(0, UIManager.dip2px(mContext, 5), 0,
                                UIManager.dip2px(mContext, 5));
                        mtranslateAnimation = new TranslateAnimation(FloatWindowSmallView.this.float_widget.getX() - float_widget_width, FloatWindowSmallView.this.float_widget.getX(),
                                FloatWindowSmallView.this.float_widget.getY(), FloatWindowSmallView.this.float_widget.getY());
                    }
                    if (mtranslateAnimation != null) {
                        mtranslateAnimation.setDuration(300);
                        FloatWindowSmallView.this.float_widget.startAnimation(mtranslateAnimation);
                        linearParams.width = float_widget_width / 3;
                        FloatWindowSmallView.this.float_widget.setLayoutParams(linearParams);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            is_float_mobile = true;
                            animStart = false;
                        }
                    }, 500);
                }
            }, 300);
        }
    }

    /**
     * 悬浮按钮显示或隐藏子菜单
     */
    @SuppressLint("NewApi")
    public void togglePopupWindow() {
        // Created lazily; both close paths set it back to null, so each opening builds a new
        // PopupWindow around the same floatWindowBtn.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(floatWindowBtn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Transparent background for the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        // On the left half the menu opens starting at the button (side code 1); on the right half
        // it opens so that it ends at the button (side code 2).
        if (smallWindowParams.x < ScreenUtils.getScreenWidth(mContext) / 2) {
            // ishide true means the menu is closed; if it is not closed and showable, this tap
            // closes it instead.
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                FloatButtonView.updateUI(1);
                float_widget.getLocationOnScreen(location);
                ScaleAnimation scaleAnimation_back = new ScaleAnimation(float_widget.getX() + FloatButtonView.getViewWidth(),
                        float_widget.getX(), 0, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(float_widget.getX(),
                        float_widget.getX() + FloatButtonView.getViewWidth(), 0, 0);
                floatWindowBtn.startAnimation(scaleAnimation_back);
                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, (location[0]) + float_widget_width - float_widget_width, location[1]);
                FloatButtonView.alignToMenu(1);
            } else {
                closePopupWindow();
            }
        } else {
            if (popupWindow != null && !popupWindow.isShowing() && ishide) {
                ishide = false;
                FloatButtonView.updateUI(2);
                int itemWidth = FloatButtonView.getViewWidth();
                float_widget.getLocationOnScreen(location);
                // Aligns the menu's right edge with the icon's right edge: screen x 960, menu
                // width 400 and icon 120 give 680.
                popupWindow.showAtLocation(floatWindowBtn, Gravity.NO_GRAVITY, (location[0]) - itemWidth + float_widget_width, location[1]);
                FloatButtonView.alignToMenu(2);
            } else {
                closePopupWindow();
            }
        }

        // Re-arms the click gate 300 ms after every toggle, whether the menu opened or closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClick = true;
            }
        }, 300);
    }

    /**
     * 关闭子菜单
     */
    private void closePopupWindow() {
        // Reached only from togglePopupWindow after the lazy creation, so popupWindow is non-null
        // here; the countdown restarts after closing.
        popupWindow.dismiss();
        popupWindow = null;
        is_start_time = true;
        ishide = true;
        startTime();
    }

    /**
     * Static close for outside callers and the shake handler. It does nothing unless the menu is
     * showing, and unlike closePopupWindow it does not call startTime.
     */
    public static void onClosePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            is_start_time = true;
            ishide = true;
        }
    }

    /**
     * 拖动悬浮按钮时显示隐藏提示
     */
    @SuppressLint("NewApi")
    public void showPromptWindow() {
        // Built once per drag, because hidePromptWindow sets hideWindow to null on each release;
        // it is anchored bottom-centre on the activity's content root.
        if (hideWindow == null) {
            hidePrompt = new FloatWindowHidePrompt(mContext);
            hideWindow = new PopupWindow(hidePrompt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            hideWindow.setBackgroundDrawable(dw);
            hideWindow.update();
            hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            hideWindow.setTouchable(true);
            View mview = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
            hideWindow.showAtLocation(mview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 隐藏提示
     */
    public void hidePromptWindow() {
        if (hideWindow != null && hideWindow.isShowing()) {
            hideWindow.dismiss();
            hideWindow = null;
        }
        // isPrompt stays false only when the finger was released over the target; the next press
        // sets it true again.
        if (!isPrompt) {
            hideFloatWindow(true);
            new FloatWindowHideGif(mActivity).showDialog();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static void onPause() {
        try {
            /** 避免无Activity的情况 */
            isPause = true;
            // This throws, and the exception is swallowed, when no instance exists. The shake
            // listener is unregistered, so after onResume only the new one answers a shake.
            smallView.setVisibility(View.GONE);
            if (smallView.mSensorManager != null) {
                smallView.mSensorManager.unregisterListener(shake);
            }
            // With shake null, a late onShake call fails its null check and does nothing.
            shake = null;
        } catch (Exception e) {/** 防止各种无Activity的问题 */
        }
    }

    /**
     * Restarts the countdown from its current time value and registers a new shake listener; a
     * missing instance throws and the exception is swallowed.
     */
    public static void onResume() {
        try {
            isPause = false;
            is_start_time = true;
            smallView.setVisibility(View.VISIBLE);
            smallView.startTime();
            smallView.ShakeCallBack();
        } catch (Exception e) {/** 防止各种无Activity的问题 */
        }
    }

    /**
     * 关闭子菜单并移除悬浮按钮
     */
    public static void onDestroy() {
        // Dismisses the menu first, then removes the window and its shake listener. Setting
        // smallView to null lets showFloatWindow create a new instance, and is_start_time false
        // stops pending ticks.
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
                ishide = true;
            }
            if (smallView != null) {
                is_start_time = false;
                windowManager.removeView(smallView);
                smallView.mSensorManager.unregisterListener(shake);
                shake = null;
                smallView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置是否响应点击
     */
    public static void setClickEnabled(Boolean enabled) {
        // A null argument throws NullPointerException when it is unboxed into the boolean field.
        isClick = enabled;
    }

    /**
     * 监听手机的摇动
     */
    @SuppressLint("NewApi")
    public  void ShakeCallBack() {
        // A new accelerometer listener is registered on every call, including each onResume, in
        // place of the one before. A shake toggles the button's visibility, unless the hide GIF
        // is showing.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(shake);
        }
        // On the first call mSensorManager is still null, so no earlier listener is unregistered.
        shake = ShakeListener.newInstance(mContext);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);
        shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // FloatWindowHideGif.isStart blocks shakes while the hide GIF dialog is up.
                if (smallView != null && shake != null && !FloatWindowHideGif.isStart) {
                    if (smallView.getVisibility() == View.VISIBLE) {
                        smallView.setVisibility(View.GONE);
                        FloatWindowSmallView.onClosePopupWindow();
                        is_start_time = false;
                    }else {
                        smallView.setVisibility(View.VISIBLE);
                        initFloatSetting();
                        is_start_time = true;
                        // Same near-edge shortcut as after a drag: the countdown starts at 1300,
                        // so the button docks after about 1 s.
                        if (smallWindowParams.x < 250 || smallWindowParams.x >
                                ScreenUtils.getScreenWidth(mContext) - 250) {
                            time = 1300;
                        }
                        startTime();
                    }
                    // A 100 ms pulse confirms each shake toggle.
                    vibrator.vibrate(100);
                }

            }
        });
    }

    /**
     * 隐藏或显示悬浮按钮
     */
    public void hideFloatWindow(boolean isHide) {
        // Hides at once, but the countdown flag is cleared only 200 ms later, so a tick due within
        // that time can still run.
        if (isHide) {
            smallView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_start_time = false;
                }
            },200);
        } else {
            smallView.setVisibility(View.VISIBLE);
            is_start_time = true;
            if (smallWindowParams.x < 250 || smallWindowParams.x >
                    ScreenUtils.getScreenWidth(mContext) - 250) {
                time = 1300;
            }
            startTime();
        }
    }

    /**
     *
     * @param i 当前位置
     * @param mode 位置
     */
    public void updateParams(int i ,int mode) {
        // Side code 1 places the window's left edge at i; otherwise x is moved so a menu starting
        // at i ends at the icon's right edge: 680 + 400 - 120 gives 960, the inverse of the offset
        // used in togglePopupWindow.
        if(mode == 1) {
            smallWindowParams.x = i;
        }else {
            smallWindowParams.x = i + FloatButtonView.getViewWidth() - float_widget_width ;
        }
        // Uses the static smallView, so this needs the instance created by showFloatWindow.
        windowManager.updateViewLayout(smallView, smallWindowParams);
    }


    /**
     * 显示悬浮窗
     */
    public static void showFloatWindow(Activity activity) throws Exception {
        // Creates and adds the window only once; later calls do nothing until onDestroy clears
        // smallView.
        if (smallView == null) {
            smallView = new FloatWindowSmallView(activity, activity);
            // An empty listener is installed so that taps pass the null check and reach the menu
            // toggle.
            smallView.setOnClickListener(new OnClickListener() {
                @Override
                public void click() {
                }
            });
            windowManager.addView(smallView, smallWindowParams);
        }
    }

    /**
     * Separate from View.OnClickListener; setOnClickListener above is an overload that takes this
     * type.
     */
    public interface OnClickListener {
        void click();
    }


}
