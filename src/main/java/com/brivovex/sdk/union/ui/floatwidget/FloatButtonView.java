/*
 * Builds the float button's popup menu and keeps its parts in static fields, so the static methods
 * act on the most recently built instance. Before the menu opens, callers set the button width and
 * call updateUI with the side. After the menu is shown, alignToMenu moves the float button onto
 * the menu's icon. FloatWindowSmallView toggles, closes and positions the popup, and its clicks
 * are enabled once this view is built.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.floatbutton.AccountActivity;
import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * 点击悬浮按钮弹出的子菜单。菜单盖在按钮上，按钮那一侧放一个同宽的悬浮图标，
 * 另一侧是菜单项（账号）。
 */
public class FloatButtonView extends LinearLayout {

    /**
     * 悬浮按钮的宽，菜单里图标的宽与它相同
     */
    private static int float_widget_width;

    /**
     * 子菜单是否打开
     */
    private static boolean isMenuOpen = false;

    private static FloatButtonView buttonView;
    private static LinearLayout layout;
    private static ImageView logo;
    /**
     * Reused buffer for getLocationOnScreen.
     */
    private static int[] location = new int[2];

    public FloatButtonView(Context context) {
        super(context);
        // Each new instance overwrites these statics; the static methods must not be called before
        // an instance exists.
        buttonView = this;
        LayoutInflater.from(context).inflate(UIManager.getLayout(context, "yw_float_button_view"), this);
        layout = (LinearLayout) findViewById(UIManager.getID(context, "yw_float_btn_layout"));
        logo = (ImageView) findViewById(UIManager.getID(context, "yw_float_btn_logo"));
        // 点菜单里的图标就是点悬浮按钮：收起菜单
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowSmallView.getInstance().togglePopupWindow();
            }
        });
        // 账号：收起菜单，打开账号管理
        findViewById(UIManager.getID(context, "yw_float_btn_account")).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Closing the popup first keeps the menu from staying over the account screen.
                FloatWindowSmallView.onClosePopupWindow();
                getContext().startActivity(new Intent(getContext(), AccountActivity.class));
            }
        });
        // 菜单建好后悬浮按钮才响应点击
        FloatWindowSmallView.setClickEnabled(true);
    }

    public static void setFloat_widget_width(int width) {
        float_widget_width = width;
    }

    public static boolean isMenuOpen() {
        return isMenuOpen;
    }

    /**
     * 打开菜单前按按钮所在的一侧排列：1 左边，图标在前；2 右边，图标在后
     */
    public static void updateUI(int side) {
        isMenuOpen = true;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logo.getLayoutParams();
        // The matching width keeps the icon over the real button when the menu covers it.
        params.width = float_widget_width;
        layout.removeView(logo);
        // Removing then re-adding moves the icon. Side 1 puts it at index 0; any other side
        // appends it after the remaining children. With one other child, side 2 puts it at index
        // 1.
        layout.addView(logo, side == 1 ? 0 : layout.getChildCount(), params);
    }

    /**
     * 菜单的宽（还没显示时先测量）
     */
    public static int getViewWidth() {
        // An UNSPECIFIED spec with size 0 lets the menu report its natural width even before it is
        // attached.
        buttonView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return buttonView.getMeasuredWidth();
    }

    /**
     * 菜单显示后取它在屏幕上的x，把悬浮按钮对齐到菜单的图标上（菜单可能被屏幕边缘挡回）。
     * 菜单排好版后才有位置，所以放到下一次布局之后。
     */
    public static void alignToMenu(final int mode) {
        buttonView.post(new Runnable() {
            @Override
            public void run() {
                // The check skips the update if the menu was closed or the small view is gone
                // before the posted task runs.
                if (FloatWindowSmallView.getInstance() != null && buttonView.isShown()) {
                    buttonView.getLocationOnScreen(location);
                    // Only the x coordinate is passed on; mode goes through unchanged.
                    FloatWindowSmallView.getInstance().updateParams(location[0], mode);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 菜单关闭
        isMenuOpen = false;
    }
}
