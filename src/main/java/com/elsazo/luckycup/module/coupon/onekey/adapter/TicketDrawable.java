/*
 * Draws a ticket-shaped background. draw checks the bounds and splits the width by ratio around a
 * notch gap. drawTicket then fills and outlines a rounded rectangle with semicircle notches cut
 * from the top and bottom edges, and adds a dashed line between them, reusing the inherited path
 * and paint on every draw.
 */
package com.elsazo.luckycup.module.coupon.onekey.adapter;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

public class TicketDrawable extends BaseShapeDrawable {

    private final int radius = DimenUtils.dp2px(6);
    private final int fillColor;
    private final int strokeColor;

    private final float ratio;

    public TicketDrawable(int fillColor, int strokeColor, float ratio) {
        super();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.ratio = ratio;
        paint.setAntiAlias(true);
    }

    private void drawTicket(Canvas canvas, int width, int height, int blank, int splitSize, int stub) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                Path.Direction.CW);
        // 上下两个半圆缺口
        Path mid = new Path();
        final int halfSplitSize = splitSize / 2;
        mid.addCircle(blank + halfSplitSize, 0, halfSplitSize, Path.Direction.CW);
        mid.addCircle(blank + halfSplitSize, height, halfSplitSize, Path.Direction.CW);
        // Subtracting the two circles leaves half-circle bites where they overlap the top and
        // bottom edges.
        path.op(mid, Path.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        // The dash effect set at the end of the previous draw stays on the shared paint, so it is
        // cleared before filling.
        paint.setPathEffect(null);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
        try {
            // 绘制中间分割线
            float[] intervals = new float[]{8.0f, 8.0f};
            paint.setPathEffect(new DashPathEffect(intervals, 0));
            canvas.drawLine(blank + halfSplitSize, halfSplitSize,
                    blank + halfSplitSize, height - halfSplitSize, paint);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        if (width <= 0 || height <= 0) {
            // 非法值
            return;
        }
        int splitSize = DimenUtils.dp2px(12);
        // Example: width 400 and a splitSize of 36 give leftBlank (364 × 0.75) = 273 and stub 91,
        // so the notches centre at x = 291.
        int leftBlank = (int) ((width - splitSize) * ratio);
        int stub = width - leftBlank - splitSize;
        // Both sides must be wider than the notch, or nothing is drawn.
        if (leftBlank <= splitSize || stub <= splitSize) {
            // 空间不足，不绘制
            return;
        }
        drawTicket(canvas, width, height, leftBlank, splitSize, stub);
    }
}
