/*
 * Lets a ValueAnimator move a Point along a quadratic curve whose control point is fixed per
 * evaluator.
 */
package com.elsazo.luckycup.order.flow.animation;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierPointEvaluator implements TypeEvaluator<Point> {

    private final Point controlPoint;

    public BezierPointEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    // Quadratic Bezier curve from startPoint to endPoint through controlPoint.
    @Override
    public Point evaluate(float fraction, Point startPoint, Point endPoint) {
        float inv = 1.0F - fraction;
        float r0 = inv * inv;
        // The three weights sum to one; at fraction 0.5 they are 0.25, 0.5 and 0.25, putting the
        // point midway between the ends' average and the control point.
        float r1 = 2.0F * fraction * inv;
        float x = r0 * startPoint.x + r1 * controlPoint.x + (fraction * fraction) * endPoint.x;
        float y = r0 * startPoint.y + r1 * controlPoint.y + (fraction * fraction) * endPoint.y;
        // The int cast truncates toward zero.
        return new Point((int) x, (int) y);
    }
}
