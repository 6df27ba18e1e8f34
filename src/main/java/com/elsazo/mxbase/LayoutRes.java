/*
 * Re-exports the title bar layout id from the app's R class so mxbase code can use it.
 */
package com.elsazo.mxbase;

import com.elsazo.luckycup.R;

/**
 * mxbase 用到的布局资源 id
 */
public final class LayoutRes {

    @androidx.annotation.LayoutRes
    public static final int layout_title_bar = R.layout.layout_title_bar;
}
