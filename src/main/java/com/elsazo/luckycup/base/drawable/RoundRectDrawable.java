/*
 * Fills its bounds with a rounded rectangle shaded by a horizontal gradient.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;

/**
 * 圆角矩形，从左到右由 startColor 渐变到 endColor。
 */
public class RoundRectDrawable extends BaseShapeDrawable {

    private final int radius;
    private final int startColor;
    private final int endColor;

    public RoundRectDrawable(int radius, int startColor, int endColor) {
        this.radius = radius;
        this.startColor = startColor;
        this.endColor = endColor;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }
        // The shader is rebuilt on each draw, so the gradient always runs from the current left
        // edge to the current right edge. CLAMP holds the end colours at the edges.
        paint.setShader(new LinearGradient(getBounds().left, 0, getBounds().right, 0,
                startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }
}
