/*
 * Paints a rounded rectangle in the background colour with an optional centred line of text. Both
 * are faded by the alpha last passed to setAlpha, and nothing is drawn when the bounds are empty.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;
import com.elsazo.mxbase.utils.DimenUtils;

/**
 * 图片加载前的占位：radius 圆角的底色块，正中写一行提示文字（12dp）。
 */
public class PlaceholderDrawable extends BaseShapeDrawable {

    private final int radius;
    private final int backgroundColor;
    private final String text;
    private final int textColor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The alpha from setAlpha, applied in draw to both the background and the text on top of their
     * own colour alphas.
     */
    private int textAlpha = 255;

    public PlaceholderDrawable(int radius, int backgroundColor, String text, int textColor) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.textColor = textColor;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DimenUtils.dp2px(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }
        paint.setColor(backgroundColor);
        // The colour alpha is scaled by the drawable alpha. A background alpha of 200 with
        // setAlpha(128) gives 200 * 128 / 255 = 100.
        paint.setAlpha(Color.alpha(backgroundColor) * textAlpha / 255);
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
        if (text != null) {
            textPaint.setColor(textColor);
            textPaint.setAlpha(Color.alpha(textColor) * textAlpha / 255);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their average centres the
            // glyphs vertically. With ascent -11 and descent 3, the baseline sits 4px below the
            // centre.
            float baseline = getBounds().exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, getBounds().exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Stored for draw, which sets the paint alpha itself on each call.
        textAlpha = alpha;
    }
}
