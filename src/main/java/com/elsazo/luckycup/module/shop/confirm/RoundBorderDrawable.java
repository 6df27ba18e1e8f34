/*
 * Builds a path for the full bounds, subtracts a rounded rectangle of the same size, and fills
 * what is left, the four corner pieces, with one solid color on each draw.
 */
package com.elsazo.luckycup.module.shop.confirm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;

/**
 * Fills the corners outside a rounded rectangle, masking the content below into rounded corners.
 */
public class RoundBorderDrawable extends BaseShapeDrawable {

    private final int radius;
    private final int color;

    public RoundBorderDrawable(int radius, int color) {
        this.radius = radius;
        this.color = color;
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int w = getBounds().width();
        int h = getBounds().height();
        // Nothing is drawn when either side is no more than twice the radius; with radius 8, a
        // bounds 16 pixels high draws nothing.
        if (w <= radius * 2 || h <= radius * 2) {
            return;
        }
        Path path = new Path();
        Path roundedPath = new Path();
        // Both paths start at 0,0 and use only the bounds' width and height. All-zero radii make
        // this first path a plain rectangle.
        path.addRoundRect(new RectF(0, 0, w, h),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}, Path.Direction.CW);
        roundedPath.addRoundRect(new RectF(0, 0, w, h),
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);

        // DIFFERENCE keeps only the parts of the plain rectangle outside the rounded one. With
        // radius 8, each corner piece is an 8 by 8 square minus a quarter circle.
        path.op(roundedPath, Path.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
