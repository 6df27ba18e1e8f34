/*
 * Holds four corner radii and clips a canvas to a rounded rectangle of a given size.
 */
package com.elsazo.luckycup.base.widget.round;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectClipper {

    /**
     * An x and y radius per corner, clockwise from top-left, as Path.addRoundRect expects.
     */
    private final float[] radii = new float[]{
            0, 0, // top-left corner
            0, 0, // top-right corner
            0, 0, // bottom-right corner
            0, 0  // bottom-left corner
    };

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Writing one value to both x and y makes each corner a circular arc; setRadii(8, 8, 0, 0)
        // rounds only the top two.
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
    }


    public void clipCanvas(int width, int height, Canvas canvas) {
        // A view not yet laid out reports 0 width or height; then nothing is clipped.
        if (width > 0 && height > 0) {
            Path path = new Path();
            RectF rect = new RectF(0, 0, width, height);
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }
}
