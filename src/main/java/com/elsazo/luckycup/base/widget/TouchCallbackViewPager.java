/*
 * Subclasses ViewPager with no change in behaviour, supplying only the constructors used when
 * building it in code or inflating it from layout XML.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 卡片式 ViewPager（两侧露出相邻卡片），切页由使用方通过 OnPageChangeListener 回调处理。
 */
public class TouchCallbackViewPager extends ViewPager {

    public TouchCallbackViewPager(@NonNull Context context) {
        super(context);
    }

    public TouchCallbackViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
