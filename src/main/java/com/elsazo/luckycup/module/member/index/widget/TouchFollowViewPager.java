/*
 * A ViewPager that neither intercepts nor handles touches, so the user cannot swipe it and its
 * pages change only from code.
 */
package com.elsazo.luckycup.module.member.index.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 会员权益页：不响应自身的滑动，只跟随等级卡片 pager 翻页（setCurrentItem），页内点击照常传给子 View
 */
public class TouchFollowViewPager extends ViewPager {

    public TouchFollowViewPager(Context context) {
        super(context);
    }

    public TouchFollowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches always pass on to the child pages.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that are not consumed go back to the parent.
        return false;
    }
}
