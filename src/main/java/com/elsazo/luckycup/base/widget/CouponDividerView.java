/*
 * Draws a coupon separator: two filled circles in a background colour, centred on the left and
 * right edges so half of each shows as a notch, and a dashed line across the middle, inset from
 * both ends. All drawing happens in onDraw, reusing one Paint and Path whose style, colour, effect
 * and stroke width are set again on each pass.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 绘制一条虚线
 */
public class CouponDividerView extends View {

    private final Paint paint = new Paint();

    private int backgroundColor = ColorUtils.getColor(R.color.grey_background);
    private int dividerColor = ColorUtils.getColor(R.color.dividerColor);
    private final Path path = new Path();
    /**
     * Dashes of 16 px drawn and 8 px skipped, starting at phase 0.
     */
    private final PathEffect dashEffect = new DashPathEffect(new float[]{16, 8}, 0);

    public CouponDividerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponDividerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(DimenUtils.dp2px(1));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dividerLength = getWidth();
        int dividerThickness = getHeight();
        super.onDraw(canvas);
        // Nothing is drawn until the view has both a width and a height.
        if (dividerLength > 0 && dividerThickness > 0) {
            path.reset();
            path.moveTo(0, 0);
            // The circle's bounds run from -h/2 to h/2 horizontally, using integer division; e.g.
            // height 20 gives a circle from x=-10 to 10, centred on the left edge.
            path.addArc(new RectF(-dividerThickness / 2, 0, dividerThickness / 2, dividerThickness), 0, 360);
            path.moveTo(0, dividerThickness);
            path.lineTo(dividerLength, dividerThickness);
            // The same circle, centred on the right edge: for width 300 and height 20 its bounds
            // run from x=290 to 310.
            path.addArc(new RectF(dividerLength - dividerThickness / 2, 0, dividerLength + dividerThickness / 2, dividerThickness), 0, 360);
            path.moveTo(dividerLength, 0);
            path.lineTo(0, 0);

            paint.setStyle(Paint.Style.FILL);
            // The dash effect from the previous draw must be cleared before filling, since the
            // same Paint is reused.
            paint.setPathEffect(null);
            paint.setColor(backgroundColor);
            canvas.drawPath(path, paint);

            paint.setColor(dividerColor);
            paint.setPathEffect(dashEffect);
            paint.setStrokeWidth(DimenUtils.dp2px(1));
            // The dashed line sits at half the height and leaves 20dp free at each end, clear of
            // the notches.
            canvas.drawLine(DimenUtils.dp2px(20), dividerThickness / 2,
                    dividerLength - DimenUtils.dp2px(20), dividerThickness / 2, paint);
        }
    }
}
