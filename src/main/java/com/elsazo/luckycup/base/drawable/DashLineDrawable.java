/*
 * Draws a dashed horizontal line through the vertical centre of its bounds. The stroke is as thick
 * as the bounds are tall, and nothing is drawn when the width is zero or less.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;

/**
 * 水平虚线，画在区域的垂直中线上，线宽为区域高度（至少 1px）；dashWidth 为每段实线和间隔的长度。
 */
public class DashLineDrawable extends BaseShapeDrawable {

    private final int color;

    public DashLineDrawable(int dashWidth, int color) {
        this.color = color;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Equal on and off intervals with phase 0 mean a dashWidth of 4 gives 4px of line, 4px of
        // gap, and so on, starting with a dash at the left edge.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 0));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().width() <= 0) {
            return;
        }
        float centerY = getBounds().exactCenterY();
        paint.setColor(color);
        // A zero-height bounds would give a hairline, so at least 1px is used.
        paint.setStrokeWidth(Math.max(1, getBounds().height()));
        path.reset();
        path.moveTo(getBounds().left, centerY);
        path.lineTo(getBounds().right, centerY);
        canvas.drawPath(path, paint);
    }
}
