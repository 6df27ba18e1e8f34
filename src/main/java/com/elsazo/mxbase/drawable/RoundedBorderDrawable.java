package com.elsazo.mxbase.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class RoundedBorderDrawable extends BaseShapeDrawable { //获取画笔显示矩形圆角外观

    private final int strokeColor; //边框
    private final int fillColor; //填充
    private final int radius; //半径
    private final int strokeWidth; //边框宽度

    /**
     * All four values are used as given on the canvas. The colors are packed ARGB ints.
     */
    public RoundedBorderDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;

        paint.setAntiAlias(true);//抗锯齿
    }

    @Override
    public void draw(@NonNull Canvas canvas) { //实现了绘制内容，描述了Drawable的固有特性。

        int width = getBounds().width(); //获取矩形的宽
        int height = getBounds().height(); //获取矩形的高
        // Empty bounds draw nothing.
        if (width <= 0 || height <= 0) {
            return;
        }

        // fill
        path.reset();
        // The shape is placed inside the bounds.
        path.addRoundRect(new RectF(getBounds()),
                new float[] {radius, radius, radius, radius, radius, radius, radius, radius},
                Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint); /*Draw the specified Path using
        the specified paint. The path will be filled or framed based
        on the Style in the paint. */

        // stroke
        path.reset();
        // The stroke path is inset by the full stroke width, and a stroke is centered on its path.
        // For example, width 4 in a 100-wide box covers 2..6 and 94..98.
        path.addRoundRect(new RectF(getBounds().left + strokeWidth, getBounds().top + strokeWidth,
                        getBounds().right - strokeWidth, getBounds().bottom - strokeWidth),
                new float[] {radius, radius, radius, radius, radius, radius, radius, radius},
                Path.Direction.CW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        // The paint is shared, so style, color and width are set again before this pass. A FILL
        // pass ignores the width left over from here.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}
