/*
 * Shows and hides the soft keyboard and infers the keyboard's height from window layout changes.
 * addKeyboardListener keeps per-activity state in small arrays captured by a global-layout lambda.
 * That state is a baseline gap between decor height and visible bottom, the width the baseline was
 * taken at, and the last reported height.
 */
package com.elsazo.mxbase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘：显示、隐藏、监听高度变化
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        /**
         * 键盘弹出或收起时回调：height 为可见区域底部，keyboardHeight 为键盘高度，hidden 为 true 表示键盘已收起
         */
        void onKeyboardChanged(int height, int keyboardHeight, boolean hidden);

        /**
         * 键盘弹出期间高度变化时回调
         */
        void onKeyboardHeightChanged(int height, int keyboardHeight);
    }

    private static final KeyboardUtils INSTANCE = new KeyboardUtils();

    public static KeyboardUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 监听 activity 的布局变化，由可见区域推算键盘高度
     */
    public void addKeyboardListener(Activity activity, KeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        // One-element arrays let the lambda update these values, since captured locals must be
        // effectively final.
        int[] last = {0};
        // base holds the baseline gap, which is -1 until the first layout, and the decor width at
        // the time it was taken.
        int[] base = {-1, 0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int gap = root.getHeight() - visible.bottom;
            // The smallest gap seen becomes the baseline, and a change of decor width, such as a
            // rotation, resets it.
            if (base[0] < 0 || gap < base[0] || root.getWidth() != base[1]) {
                base[0] = gap;
                base[1] = root.getWidth();
            }
            // For example, a baseline of 126 and a gap of 906 give a keyboard height of 780.
            int keyboardHeight = Math.max(0, gap - base[0]);
            if (keyboardHeight == last[0]) {
                return;
            }
            // toggled is true only when the height crosses zero, meaning the keyboard opened or
            // closed; other changes go to onKeyboardHeightChanged.
            boolean toggled = (keyboardHeight == 0) != (last[0] == 0);
            last[0] = keyboardHeight;
            if (toggled) {
                listener.onKeyboardChanged(visible.bottom, keyboardHeight, keyboardHeight == 0);
            } else {
                listener.onKeyboardHeightChanged(visible.bottom, keyboardHeight);
            }
        });
    }

    public static void show(Activity activity) {
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            manager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // Without a focused view, the decor view's window token is used, which still identifies
        // the window.
        manager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
