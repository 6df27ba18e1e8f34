/*
 * A RecyclerView that keeps a running sum of vertical scroll offsets from its own scroll listener,
 * read through getScrollDistance and zeroed by resetScrollDistance.
 */
package com.elsazo.luckycup.module.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollDistanceRecyclerView extends RecyclerView {

    private int scrollDistance;

    public int getScrollDistance() {
        return scrollDistance;
    }

    public ScrollDistanceRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollDistanceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollDistanceRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive for downward scrolls, so the sum is the net downward distance
                // since construction or the last reset.
                scrollDistance += dy;
            }
        });
    }

    /**
     * Only zeroes the counter and does not move the list, so later values are relative to the
     * position at the time of the reset.
     */
    public void resetScrollDistance() {
        scrollDistance = 0;
    }

}
