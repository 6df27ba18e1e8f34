/*
 * Wraps ViewPager with a flag that can turn off all touch paging; pages can still be changed in
 * code.
 */
package com.elsazo.luckycup.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager；关闭后只能由 setCurrentItem 切页。
 */
public class ScrollViewPager extends ViewPager {

    private boolean scrollable = true;

    public ScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the short-circuit skips super, so the ViewPager never tracks the
        // drag and child views get every event.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when scrolling is off also drops touches that reach the pager itself.
        return scrollable && super.onTouchEvent(ev);
    }
}
