/*
 * Builds background drawables in code. The GradientDrawable rounded rectangles take a fill, a 1px
 * stroke or both, and a ShapeDrawable carries a vertical linear gradient. The createCornerDrawable
 * overloads narrow down to the four-corner version. createBorderRoundDrawable also builds on that
 * version; createRoundRect and createStrokeDrawable do not.
 */
package com.elsazo.mxbase.utils;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 代码生成的背景：圆角矩形、描边、渐变
 */
public class DrawableUtils {

    /**
     * 四角同为 radius 的纯色圆角矩形
     */
    public static GradientDrawable createRoundRect(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 只描边（宽 strokeWidth）的圆角矩形，内部透明
     */
    public static GradientDrawable createStrokeDrawable(int radius, int strokeWidth, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    /**
     * 四角同为 radius，style 同下
     */
    public static GradientDrawable createCornerDrawable(int radius, int color, Paint.Style style) {
        return createCornerDrawable(radius, radius, color, style);
    }

    /**
     * 上方两角为 top、下方两角为 bottom 的圆角矩形；style 为 FILL 填充，STROKE 描 1px 边，FILL_AND_STROKE 两者都有
     */
    public static GradientDrawable createCornerDrawable(int top, int bottom, int color, Paint.Style style) {
        return createCornerDrawable(top, top, bottom, bottom, color, style);
    }

    /**
     * 四角半径依次为左上、右上、右下、左下
     */
    public static GradientDrawable createCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int color, Paint.Style style) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii takes an x and a y radius for each corner, clockwise from top-left, hence
        // each value appears twice.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        // STROKE skips the fill and FILL skips the stroke; FILL_AND_STROKE passes both checks and
        // gets a fill and a 1px border in the same color.
        if (style != Paint.Style.STROKE) {
            drawable.setColor(color);
        }
        if (style != Paint.Style.FILL) {
            drawable.setStroke(1, color);
        }
        return drawable;
    }

    /**
     * 上方两角为 top、下方两角为 bottom，fillColor 填充，borderColor 描 1px 边
     */
    public static GradientDrawable createBorderRoundDrawable(int top, int bottom, int fillColor, int borderColor) {
        GradientDrawable drawable = createCornerDrawable(top, bottom, fillColor, Paint.Style.FILL);
        // Calling setStroke after the FILL-only build adds a border in its own color around the
        // fill.
        drawable.setStroke(1, borderColor);
        return drawable;
    }

    /**
     * 自上而下在 height 像素内由 startColor 渐变到 endColor，以下为 endColor
     */
    public static ShapeDrawable createGradient(int height, int startColor, int endColor) {
        return createGradient(0, height, startColor, endColor);
    }

    /**
     * 同上，四角为 radius 的圆角
     */
    public static ShapeDrawable createGradient(int radius, int height, int startColor, int endColor) {
        float[] radii = new float[8];
        // All eight entries equal radius, so a radius of 0 makes the RoundRectShape a plain
        // rectangle.
        java.util.Arrays.fill(radii, radius);
        // Null inset and inner radii make a solid shape with no hole.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        // The shader factory is asked for a shader whenever the drawable's bounds change; the
        // gradient ignores the new width and height and always runs from y 0 to height.
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int h) {
                // CLAMP extends endColor below height, and Math.max keeps the end point off y 0
                // when height is 0.
                return new LinearGradient(0, 0, 0, Math.max(height, 1), startColor, endColor, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
