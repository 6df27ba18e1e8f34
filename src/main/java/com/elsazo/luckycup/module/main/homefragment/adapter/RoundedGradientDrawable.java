/*
 * Drawable with a rounded body and a vertical gradient band across its top. draw first paints the
 * whole bounds, rounded on all four corners. It then paints a band from the top down to the height
 * given at construction, rounded only at its top corners, fading from startColor to endColor so
 * the band blends into the endColor body.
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

public class RoundedGradientDrawable extends BaseShapeDrawable {
    private final int radius;
    private final int startColor;
    private final int endColor;
    /**
     * Band height in pixels. It is separate from the local height in draw, which is the height of
     * the bounds.
     */
    private final int height;

    public RoundedGradientDrawable(int radius, int startColor, int endColor, int height) {
        super();
        this.radius = radius;
        this.startColor = startColor;
        this.endColor = endColor;
        this.height = height;
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        if (width <= 0 || height <= 0) {
            return;
        }
        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{
                radius, radius, radius, radius,
                radius, radius, radius, radius,
        }, Path.Direction.CW);
        paint.setColor(endColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        path.reset();
        // Radii run top-left, top-right, bottom-right, bottom-left, so only the top corners round;
        // for example, radius 16 and band height 100 give a 16 px top curve above a strip with a
        // square bottom.
        path.addRoundRect(new RectF(0, 0, width, this.height), new float[]{
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
        }, Path.Direction.CW);
        paint.setShader(new LinearGradient(0, 0, 0, this.height,
                startColor, endColor, Shader.TileMode.CLAMP));
        paint.setColor(startColor);
        canvas.drawPath(path, paint);
    }
}
