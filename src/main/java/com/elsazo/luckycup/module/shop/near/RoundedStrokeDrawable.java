/*
 * Draws a bordered rectangle whose top two corners are rounded, painting the small areas outside
 * those curves. Each corner area is the full bounds minus a path rounded only at that corner.
 * Those areas are filled first. The stroke is drawn last so it sits on top.
 */
package com.elsazo.luckycup.module.shop.near;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

// Fills the top-left and top-right corner areas outside the rounded shape, then strokes a rounded border.
public class RoundedStrokeDrawable extends BaseShapeDrawable {

    /**
     * Computed once per instance from 2dp; the stroke inset below uses half of it.
     */
    private final int strokeWidth = DimenUtils.dp2px(2);
    private final int cornerRadius;
    private final int strokeColor;

    public RoundedStrokeDrawable(int cornerRadius, int strokeColor) {
        super();
        this.cornerRadius = cornerRadius;
        this.strokeColor = strokeColor;
        // Paint comes from BaseShapeDrawable and is reused for every fill and the stroke, so style
        // and color are set again before each draw call.
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int w = getBounds().width();
        int h = getBounds().height();

        // Bounds no larger than the stroke width draw nothing at all.
        if (w > strokeWidth && h > strokeWidth) {
            Path pathOuter = new Path();
            Path pathInner = new Path();

            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // all zeros gives a sharp rectangle.
            float []radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

            RectF rectF = new RectF(0, 0, w, h);
            pathOuter.addRoundRect(rectF, radii, Path.Direction.CW);
            // Starting the inner shape at (1,1) with only the top-left rounded leaves the corner
            // wedge plus 1px strips on the top and left edges after the difference.
            rectF = new RectF(1, 1, w, h);
            radii = new float[]{
                    cornerRadius,
                    cornerRadius,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0};
            pathInner.addRoundRect(rectF, radii, Path.Direction.CW);
            pathOuter.op(pathInner, Path.Op.DIFFERENCE);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FFEFF0"));
            canvas.drawPath(pathOuter, paint);

            pathOuter.reset();
            pathInner.reset();

            rectF = new RectF(0, 0, w, h);
            radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            pathOuter.addRoundRect(rectF, radii, Path.Direction.CW);
            // This time the inner shape is shifted to leave 1px strips on the top and right edges,
            // and only the top-right corner is rounded.
            rectF = new RectF(0, 1, w - 1, h);
            radii = new float[]{
                    0,
                    0,
                    cornerRadius,
                    cornerRadius,
                    0,
                    0,
                    0,
                    0};
            pathInner.addRoundRect(rectF, radii, Path.Direction.CW);
            pathOuter.op(pathInner, Path.Op.DIFFERENCE);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FFE7DF"));
            canvas.drawPath(pathOuter, paint);

            // The inherited path is reset because it may still hold a shape from an earlier draw.
            path.reset();
            // Insetting by half the stroke keeps the whole line inside the bounds; with a 4px
            // stroke the rectangle runs from 2 to w-2.
            rectF = new RectF(
                    strokeWidth / 2,
                    strokeWidth / 2,
                    w - strokeWidth / 2,
                    h - strokeWidth / 2);
            radii = new float[]{
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius};
            path.addRoundRect(rectF, radii, Path.Direction.CW);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }
}
