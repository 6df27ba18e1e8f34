/*
 * Sets an activity's status bar color and icon contrast, and pads a view down by the status bar
 * height for layouts drawn behind the bar.
 */
package com.elsazo.mxbase.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsetsController;

/**
 * 状态栏：颜色、文字深浅、为沉浸式页面留出状态栏高度
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * lightMode 为 true 时状态栏文字为深色（适合浅色背景），否则为浅色
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        // The insets controller may be null, for example before the decor view is attached, and
        // then nothing changes.
        WindowInsetsController controller = activity.getWindow().getDecorView().getWindowInsetsController();
        if (controller != null) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            // The mask limits the change to the light-status-bar bit; passing 0 as the appearance
            // clears that bit.
            controller.setSystemBarsAppearance(lightMode ? flag : 0, flag);
        }
    }

    /**
     * 给 view 顶部加上状态栏高度再加 extra 的内边距
     */
    public static void fitStatusBar(View view, int extra) {
        // The top padding is replaced rather than added to, so calling this twice does not double
        // it.
        view.setPadding(view.getPaddingLeft(), DimenUtils.getStatusBarHeight() + extra, view.getPaddingRight(), view.getPaddingBottom());
    }
}
