/*
 * Re-exports two color resource ids from the app's R class as constants annotated for
 * color-resource lint checks.
 */
package com.elsazo.mxbase;

import com.elsazo.luckycup.R;

/**
 * mxbase 用到的颜色资源 id（定义在 res/values/mxbase_colors.xml）
 */
public final class ColorRes {

    @androidx.annotation.ColorRes
    public static final int color_layer = R.color.color_layer;

    @androidx.annotation.ColorRes
    public static final int red_FF0F4B = R.color.red_FF0F4B;
}
