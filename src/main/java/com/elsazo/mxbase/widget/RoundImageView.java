/*
 * An image view that clips its drawing to a rounded rectangle. Corner radii live in an eight-value
 * array of x and y radius pairs, in the order top-left, top-right, bottom-right, bottom-left, as
 * Path.addRoundRect expects. setCornerRadii updates the array and invalidates, so onDraw clips
 * again with the new values.
 */
package com.elsazo.mxbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    /**
     * All zeros gives square corners until a radius is set.
     */
    private float[] radii = new float[]{0,0,0,0,0,0,0,0};

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * 设置圆角
     */
    public void setCornerRadii(float topL, float topR, float bottomR, float bottomL) {
        // Each corner gets equal x and y radii, so corners are circular arcs.
        radii[0] = radii[1] = topL;
        radii[2] = radii[3] = topR;
        radii[4] = radii[5] = bottomR;
        radii[6] = radii[7] = bottomL;
        invalidate();
    }

    @Override
    protected void onDraw(@androidx.annotation.NonNull Canvas canvas) {
        // A view with zero width or height skips the clip and draws unclipped.
        if (getWidth() > 0 && getHeight() > 0) {
            Path path = new Path();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, radii, Path.Direction.CW);
            // The clip is applied before super.onDraw, so the image is drawn only inside the
            // rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
