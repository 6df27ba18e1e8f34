/*
 * A LinearLayout that clips its drawing to a rounded rectangle, with the radii kept in a
 * RoundRectClipper and applied at the start of each onDraw.
 */
package com.elsazo.luckycup.base.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundLinearLayout extends LinearLayout {
    private final RoundRectClipper clipper = new RoundRectClipper();

    public RoundLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(@NonNull Context context,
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
        // Sets all four corners directly, the same result as setCorners with one value repeated.
        clipper.setRadii(radius, radius, radius, radius);
        invalidate();
    }

    /**
     * 设置四个角的独立半径
     */
    public void setCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        clipper.setRadii(topLeft, topRight, bottomRight, bottomLeft);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip stays on the canvas after onDraw, so children drawn later are clipped too; the
        // background, painted before onDraw, is not.
        clipper.clipCanvas(getWidth(), getHeight(), canvas);
        super.onDraw(canvas);
    }

}
