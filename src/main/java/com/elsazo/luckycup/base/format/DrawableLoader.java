/*
 * Loads a drawable from the application context by resource id.
 */
package com.elsazo.luckycup.base.format;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.elsazo.mxbase.MxBase;

public class DrawableLoader {

    /**
     * 按资源 id 取 drawable，id 为 0 时返回 null
     */
    public static Drawable loadResourceDrawable(int resId) {
        // A resource id of 0 is never valid, so it returns null here rather than going through the
        // resource lookup.
        return resId == 0 ? null : ContextCompat.getDrawable(MxBase.getApplication(), resId);
    }
}
