/*
 * Shows the picker as a plain Dialog pinned to the bottom of the window, with a title bar or the
 * app's own layout above a row of wheels. In this stub it is always a Dialog without PickerView's
 * slide-in and slide-out animations, unlike PickerView, which by default adds its view to the
 * activity's decor view.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Part of the PickerView stand-in: a dialog at the bottom of the screen with a title bar (cancel,
 * confirm) or the app's own layout, above a row of wheels. Confirm hands the pick to the app's
 * listener and closes; cancel calls the app's cancel listener and closes.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    private View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        float density = options.context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, content, false);
            content.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            LinearLayout bar = new LinearLayout(options.context);
            bar.setBackgroundColor(options.titleBgColor);
            // The button texts are fixed here, unlike PickerView, which takes them from the
            // builder's setCancelText and setSubmitText.
            TextView cancel = button("取消", options.cancelColor, density);
            TextView submit = button("确定", options.submitColor, density);
            View gap = new View(options.context);
            bar.addView(cancel);
            bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
            bar.addView(submit);
            cancel.setOnClickListener(v -> {
                if (options.cancelListener != null) {
                    options.cancelListener.onClick(v);
                }
                dismiss();
            });
            submit.setOnClickListener(v -> {
                returnData();
                dismiss();
            });
            content.addView(bar);
        }
        wheels = new LinearLayout(options.context);
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(options.cancelableOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, int color, float density) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        return view;
    }

    protected WheelView addWheel(int xOffset) {
        WheelView wheel = new WheelView(options.context);
        wheel.setStyle(options.textSizeContent, options.lineSpacingMultiplier, options.itemsVisibleCount,
                options.textColorCenter, options.textColorOut, options.dividerColor, xOffset);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The view the picker was shown for; the listener receives it. */
    protected View getClickView() {
        return clickView;
    }

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the current pick to the app's select listener. */
    public abstract void returnData();
}
