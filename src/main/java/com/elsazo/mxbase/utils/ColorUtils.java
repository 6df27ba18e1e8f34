/*
 * Resolves a color resource id to an ARGB int through the application context.
 */
package com.elsazo.mxbase.utils;

import androidx.core.content.ContextCompat;

import com.elsazo.mxbase.MxBase;

/**
 * 颜色资源
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MxBase.getApplication(), colorRes);
    }
}
