/*
 * Replaces a ViewPager's private scroller through reflection so page scrolls use one fixed
 * duration, 500 ms by default. Both startScroll overloads discard any duration the pager computes
 * and use the stored value instead.
 */
package com.elsazo.luckycup.module.common.ads;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class BannerScroller extends Scroller {

    private int duration = 500;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller passes is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void attachToPager(ViewPager viewPager) {
        try {
            // This depends on the ViewPager field named mScroller; if the lookup fails, the stack
            // trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
