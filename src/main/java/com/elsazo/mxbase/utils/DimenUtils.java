/*
 * Converts dp to pixels and reads screen and status bar sizes from the application's display
 * metrics. It also sets a view's layout width and height, creating LayoutParams when the view has
 * none.
 */
package com.elsazo.mxbase.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.elsazo.mxbase.MxBase;

/**
 * 尺寸：dp 换算、屏幕尺寸、设置 View 宽高
 */
public class DimenUtils {

    private static DisplayMetrics metrics() {
        return MxBase.getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = MxBase.getApplication().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The platform's status_bar_height dimen is looked up by name; an id of 0 means not found,
        // so 0 is returned.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * View 在屏幕上的区域
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen fills in x and then y of the top-left corner; right and bottom add
        // the view's current size, which is 0 before layout.
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent has no LayoutParams, so plain ViewGroup.LayoutParams
        // are created for it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 宽高都为 size
     */
    public static void setViewSize(View view, int size) {
        setViewSize(view, size, size);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the current height, or uses WRAP_CONTENT when there are no params yet.
        setViewSize(view, width, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the current width, or uses MATCH_PARENT when there are no params yet.
        setViewSize(view, params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width, height);
    }

    /**
     * 宽为 width，高为 width * ratio
     */
    public static void setViewRatio(View view, int width, float ratio) {
        // The height is truncated: width 300 and ratio 0.5625 give 168.75, which is set as 168.
        setViewSize(view, width, (int) (width * ratio));
    }
}
