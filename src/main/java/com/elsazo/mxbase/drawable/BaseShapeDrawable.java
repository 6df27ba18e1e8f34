/*
 * Base class for shape drawables. It gives subclasses one Paint and one Path to draw with, and
 * routes alpha and colour filter changes into that Paint so they affect every later draw.
 */
package com.elsazo.mxbase.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public abstract class BaseShapeDrawable extends Drawable { //设置基本属性

    protected final Paint paint = new Paint();
    protected final Path path = new Path();

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha); //设置透明度
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter); //设置颜色过滤器使颜色变成灰色或者红色等
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
