/*
 * Click listener that passes a click to onValidClick only when enough time has passed since the
 * last accepted click, and otherwise to onFastClick.
 */
package com.elsazo.mxbase;

import android.view.View;

public abstract class DebounceClickListener implements View.OnClickListener {

    private ElapsedTimer clickTimer;

    private long intervalMillis;

    public DebounceClickListener() {
        this(500L);
    }

    public DebounceClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        // The first click always passes and starts the timer, and rejected clicks do not reset it,
        // so with 500 ms, clicks at 0, 300 and 600 ms are valid, fast, valid.
        if (clickTimer == null) {
            onValidClick(v);
            clickTimer = new ElapsedTimer();
        } else {
            if (clickTimer.getElapsed() > intervalMillis) {
                clickTimer.reset();
                onValidClick(v);
            } else {
                onFastClick(v);
            }
        }
    }

    public void onFastClick(View v) {}

    public abstract void onValidClick(View v);

}
