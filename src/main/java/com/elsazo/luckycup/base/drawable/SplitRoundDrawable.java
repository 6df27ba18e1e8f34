/*
 * Draws a rounded bar in two colours that meet at a straight vertical seam, with the right-hand
 * part rightWidth wide.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;

/**
 * 分成两色的圆角条：右侧 rightWidth 宽为 rightColor（如结算按钮），其余为 leftColor，两端圆角为 radius。
 */
public class SplitRoundDrawable extends BaseShapeDrawable {

    private final int radius;
    private final int rightWidth;
    private final int leftColor;
    private final int rightColor;

    public SplitRoundDrawable(int radius, int rightWidth, int leftColor, int rightColor) {
        this.radius = radius;
        this.rightWidth = rightWidth;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        if (width <= 0 || getBounds().height() <= 0) {
            return;
        }
        // With bounds from 0 to 300 and rightWidth 80, the split is at 220. A rightWidth larger
        // than the width puts the split at the left edge, so the whole bar is rightColor.
        float split = getBounds().right - Math.min(rightWidth, width);
        canvas.save();
        // The same full rounded rectangle is drawn twice, each time clipped to one side. Each
        // colour keeps its outer rounded corners, and the seam stays straight.
        canvas.clipRect(getBounds().left, getBounds().top, split, getBounds().bottom);
        paint.setColor(leftColor);
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(split, getBounds().top, getBounds().right, getBounds().bottom);
        paint.setColor(rightColor);
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        canvas.restore();
    }
}
