/*
 * A FrameLayout whose drawing is clipped to a rounded rectangle; the radii go into a
 * RoundRectClipper and are applied to the canvas at the start of every onDraw.
 */
package com.elsazo.luckycup.base.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundFrameLayout extends FrameLayout {
    private final RoundRectClipper clipper = new RoundRectClipper();

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup without a background skips onDraw, where the clip is set.
        setWillNotDraw(false);
    }


    /**
     * 设置圆角半径
     */
    public void setRadius(float radius) {
        setCorners(radius, radius, radius, radius);
    }

    /**
     * 设置四个角的独立半径
     */
    public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        clipper.setRadii(topLeft, topRight, bottomRight, bottomLeft);
        // Redraws so the next onDraw uses the new radii.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw paints the background before onDraw and the children after it on the same
        // canvas, so the children are clipped but the background is not.
        clipper.clipCanvas(getWidth(), getHeight(), canvas);
        super.onDraw(canvas);
    }

}
