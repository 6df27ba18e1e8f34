/*
 * Paints a ticket-shaped coupon background: a gradient-filled rounded rectangle with a 1 px
 * outline notched by semicircles at top and bottom, a dashed divider between the notches, and
 * white discs over the notch interiors. The single paint and path from the base class are
 * reconfigured step by step, so the order of the setter calls matters.
 */
package com.elsazo.luckycup.module.order.menu.coupon.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 优惠券卡片
 */

public class CouponTicketDrawable extends BaseShapeDrawable {

    private final int strokeColor = Color.parseColor("#F8D9DD");
    private final int gradientStartColor = Color.parseColor("#FEFEFD");
    private final int gradientEndColor = Color.parseColor("#FFECEF");
    private final int radius = DimenUtils.dp2px(8);

    public CouponTicketDrawable() {
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int w = getBounds().width();
        int h = getBounds().height();

        // Below 3 px the rectangle inset by 1 px on each side would have no area.
        if (w <= 2 || h <= 2) {
            return;
        }

        path.reset();
        path.addRoundRect(new RectF(1, 1, w - 1, h - 1), new float[]{radius, radius,radius, radius,radius, radius,radius, radius}, Path.Direction.CW);

        Shader shader = new LinearGradient(0, 0, w, 0, new int[]{gradientStartColor, gradientEndColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
        paint.setShader(null);

        Path notchPath = new Path();
        // For a card 654 px wide, the notch centre lands at about x = 206.
        float notchX = w * 0.3149847f;
        notchPath.addCircle(notchX, 0, radius, Path.Direction.CW);
        notchPath.addCircle(notchX, h, radius, Path.Direction.CW);

        // XOR cuts the circles' overlap out of the rectangle, so the stroked outline follows the
        // notch curves.
        path.op(notchPath, Path.Op.XOR);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawPath(path, paint);
        paint.setPathEffect(new DashPathEffect(new float[]{9, 9}, 0));
        // If radius is 24 px and the height is 300, the dash runs from y 30 to y 270, stopping 6
        // px short of each notch.
        canvas.drawLine(notchX - 1, radius + 6, notchX + 1, h - radius - 6, paint);
        notchPath.reset();
        notchPath.addCircle(notchX, 0, radius - 1, Path.Direction.CW);
        notchPath.addCircle(notchX, h, radius - 1, Path.Direction.CW);

        // Dash and stroke are undone so the paint ends in FILL style, which the gradient fill at
        // the start of the next draw relies on.
        paint.setPathEffect(null);
        paint.setColor(ColorUtils.getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(notchPath, paint);

    }
}
