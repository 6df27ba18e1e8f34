/*
 * Counts taps on a view and calls onViewClick only after clickCount taps in a row, each one close
 * enough to the one before. A longer pause makes the current tap count as the first again.
 */
package com.elsazo.luckycup.base;

import android.view.View;

import com.elsazo.mxbase.ElapsedTimer;

/**
 * 连续点击 clickCount 次才触发 onViewClick（如隐藏入口）；两次点击间隔超过 1 秒则重新计数。
 */
public abstract class BaseClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL_MILLIS = 1000L;

    private final int clickCount;
    private int clicked;
    private ElapsedTimer clickTimer;

    public BaseClickListener(int clickCount) {
        this.clickCount = clickCount;
    }

    @Override
    public void onClick(View v) {
        // The timer restarts on every tap, so the window is measured between neighbouring taps.
        // With clickCount 3, taps at 0, 600 and 1300 ms fire. If the third tap came after a 1200
        // ms gap, it would restart the count at 1.
        if (clickTimer == null || clickTimer.getElapsed() > CLICK_INTERVAL_MILLIS) {
            clicked = 0;
            clickTimer = new ElapsedTimer();
        } else {
            clickTimer.reset();
        }
        clicked++;
        if (clicked >= clickCount) {
            // Resetting here means the next sequence needs a full clickCount taps again.
            clicked = 0;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);
}
