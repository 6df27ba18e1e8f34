/*
 * Drawable for a rounded card with a horizontal gradient fill and a three-color gradient border.
 * Each draw reuses the inherited path and paint. It first draws a fill inset by 1 px, then a 3 px
 * stroke along a path inset by 3 px, both with the fixed 8 dp corner radius. The fill runs from
 * fillStartColor to fillEndColor across the width, and the border spreads its three colors evenly.
 */
package com.elsazo.luckycup.module.main.homefragment.adapter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

public class GradientBorderDrawable extends BaseShapeDrawable {
    private final int cornerRadius = DimenUtils.dp2px(8);
    private final int strokeStartColor;
    private final int strokeMidColor;
    private final int strokeEndColor;
    private final int fillStartColor;
    private final int fillEndColor;

    public GradientBorderDrawable(int strokeStartColor, int strokeMidColor, int strokeEndColor, int fillStartColor, int fillEndColor) {
        this.strokeStartColor = strokeStartColor;
        this.strokeMidColor = strokeMidColor;
        this.strokeEndColor = strokeEndColor;
        this.fillStartColor = fillStartColor;
        this.fillEndColor = fillEndColor;
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // Bounds of 3 px or less are skipped, because the 3 px inset would leave an empty or
        // inverted stroke rectangle; for example, width 3 gives left 3 and right 0.
        if (width <= 3 || height <= 3) {
            return;
        }
        path.reset();
        // For example, a width of 200 insets the fill to x 1..199 and the stroke path to x 3..197.
        path.addRoundRect(new RectF(
                1f, 1f,
                width - 1, height - 1
        ), new float[]{
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        }, Path.Direction.CW);

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0f, 0f, width, 0f,
                new int[]{fillStartColor, fillEndColor},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP));
        paint.setStrokeWidth(0f);
        paint.setColor(fillStartColor);
        canvas.drawPath(path, paint);

        path.reset();
        // The stroke is centered on this path, so a 3 px line covers 1.5 to 4.5 px in from each
        // edge and overlaps the fill's outer edge.
        path.addRoundRect(new RectF(
                3f, 3f,
                width - 3, height - 3
        ), new float[]{
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        }, Path.Direction.CW);

        paint.setStyle(Paint.Style.STROKE);
        // With null positions the three colors are spread evenly: start at x 0, mid at half the
        // width and end at the full width.
        paint.setShader(new LinearGradient(0f, 0f, width, 0f,
                new int[]{strokeStartColor, strokeMidColor, strokeEndColor},
                null,
                Shader.TileMode.REPEAT));
        paint.setStrokeWidth(3);
        paint.setColor(strokeMidColor);
        canvas.drawPath(path, paint);
    }
}
