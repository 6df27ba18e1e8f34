/*
 * Draws a speech-bubble shape: a rounded rectangle with a triangle pointing up or down from the
 * middle of the top or bottom edge. The rectangle and triangle form one path filled in a single
 * colour, built in local coordinates and shifted to the bounds.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 提示气泡背景：圆角矩形加一个居中的 6dp 高小三角。
 * arrowTop 为 true 时三角在上边朝上（气泡在锚点下方），为 false 时在下边朝下（气泡在锚点上方）。
 * 三角占去的 6dp 由使用方的 padding 让出。
 */
public class RoundDrawable extends BaseShapeDrawable {

    private final int radius;
    private final int color;
    private final boolean arrowTop;
    /**
     * The triangle is twice arrowHalfWidth wide at its base and arrowHeight tall.
     */
    private final int arrowHeight = DimenUtils.dp2px(6);
    private final int arrowHalfWidth = DimenUtils.dp2px(6);

    public RoundDrawable(int radius, int color) {
        this(radius, color, true);
    }

    public RoundDrawable(int radius, int color, boolean arrowTop) {
        this.radius = radius;
        this.color = color;
        this.arrowTop = arrowTop;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // Bounds no taller than the arrow leave no room for the rectangle, so nothing is drawn.
        if (width <= 0 || height <= arrowHeight) {
            return;
        }
        // The path uses coordinates relative to the bounds' top-left corner. The translate before
        // drawing moves it into place.
        float centerX = width / 2f;
        path.reset();
        if (arrowTop) {
            // The rectangle starts below the arrow. If arrowHeight is 18px and the width is 200,
            // the triangle's base runs from x 82 to 118 at y 18, and its tip is at (100, 0).
            path.addRoundRect(new RectF(0, arrowHeight, width, height), radius, radius, Path.Direction.CW);
            path.moveTo(centerX - arrowHalfWidth, arrowHeight);
            path.lineTo(centerX, 0);
            path.lineTo(centerX + arrowHalfWidth, arrowHeight);
        } else {
            path.addRoundRect(new RectF(0, 0, width, height - arrowHeight), radius, radius, Path.Direction.CW);
            path.moveTo(centerX - arrowHalfWidth, height - arrowHeight);
            path.lineTo(centerX, height);
            path.lineTo(centerX + arrowHalfWidth, height - arrowHeight);
        }
        // Closes the triangle subpath so it fills as a solid shape joined to the rectangle.
        path.close();
        paint.setColor(color);
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
