/*
 * Draws a card-like background as four rounded rectangles painted over one another with the
 * inherited paint and path. The outer layer fills the bounds in pale pink. Three white layers
 * follow, all starting 48dp down and ending 12dp from the right edge. Each later layer reaches
 * further left and a little less far down, and its pink outline goes from faint to opaque.
 */
package com.elsazo.luckycup.module.coffeecalendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

public class CoffeeCellBackground extends BaseShapeDrawable {
    /**
     * 8dp radius for every corner of every layer; the float arrays repeat it as the x and y radius
     * of each of the four corners.
     */
    private final int cornerRadius = DimenUtils.dp2px(8);

    public CoffeeCellBackground() {
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int w = getBounds().width();
        int h = getBounds().height();
        // Bounds at or under 24dp wide, or at or under 102dp high, draw nothing.
        if (w <= DimenUtils.dp2px(24) || h <= DimenUtils.dp2px(102)) {
            return;
        }
        // The path is reset before each layer so that earlier shapes are not drawn again.
        path.reset();

        // 第一层
        path.addRoundRect(new RectF(1, 1, w - 1, h - 1),
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                Path.Direction.CW);
        // Layer one is inset 1px so its 1px stroke stays inside the bounds; its fill and stroke
        // share one colour.
        paint.setColor(Color.parseColor("#FFF4F6"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawPath(path, paint);
        paint.setColor(Color.parseColor("#FFF4F6"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        // 第二层
        path.reset();
        // Worked example for a 100dp by 200dp cell: this layer spans 28 to 88dp across and 48 to
        // 146dp down, layer three spans 20 to 88 by 48 to 144, and layer four 12 to 88 by 48 to
        // 142.
        path.addRoundRect(new RectF(DimenUtils.dp2px(28), DimenUtils.dp2px(48), w - DimenUtils.dp2px(12), h - DimenUtils.dp2px(54)),
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                Path.Direction.CW);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawPath(path, paint);
        // The first two hex digits are alpha, so this outline is mostly transparent; layer three
        // uses a stronger alpha and layer four none.
        paint.setColor(Color.parseColor("#4CFFCDD3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        // 第三层
        path.reset();
        path.addRoundRect(new RectF(DimenUtils.dp2px(20), DimenUtils.dp2px(48), w - DimenUtils.dp2px(12), h - DimenUtils.dp2px(56)),
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                Path.Direction.CW);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawPath(path, paint);
        paint.setColor(Color.parseColor("#99FFCDD3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);

        // 第四层
        path.reset();
        path.addRoundRect(new RectF(DimenUtils.dp2px(12), DimenUtils.dp2px(48), w - DimenUtils.dp2px(12), h - DimenUtils.dp2px(58)),
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                Path.Direction.CW);
        // Drawn last, this layer covers the earlier ones where they overlap, leaving only the
        // lower strips of layers two and three showing beneath it.
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawPath(path, paint);
        paint.setColor(Color.parseColor("#FFCDD3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);
    }
}
