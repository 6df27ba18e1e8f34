/*
 * Builds a rounded tip TextView at runtime, adds it to a FrameLayout under an anchor view, and
 * schedules its removal on the container's own message queue.
 */
package com.elsazo.luckycup.menu;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elsazo.luckycup.base.drawable.RoundDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

public class TipViewHelper {

    // Shows a tip below the anchor that hides itself after three seconds.
    public static void showTip(FrameLayout container, View anchor, String text, int textColor, int bgColor) {
        Rect rect = DimenUtils.getViewRect(anchor);
        TextView tipView = new TextView(container.getContext());
        tipView.setText(text);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.F);
        tipView.setTextColor(textColor);
        tipView.setPadding(DimenUtils.dp2px(12), DimenUtils.dp2px(14), DimenUtils.dp2px(12), DimenUtils.dp2px(8));
        tipView.setBackground(new RoundDrawable(DimenUtils.dp2px(8), bgColor));
        // -2 is WRAP_CONTENT, so the tip sizes to its text plus 12dp side, 14dp top and 8dp bottom
        // padding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // Only the vertical position follows the anchor, through its rect bottom; horizontally the
        // tip is centred in the container.
        params.topMargin = rect.bottom;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Each call adds a new view, so calls within three seconds stack several tips.
        container.addView(tipView, params);
        // After three seconds the tip is removed from the container.
        container.postDelayed(() -> container.removeView(tipView), 3000);
    }
}
