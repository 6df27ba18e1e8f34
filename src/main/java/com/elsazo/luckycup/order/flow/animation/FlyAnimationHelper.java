/*
 * Moves a marker view along curved paths with 300 ms value animators by rewriting its layout
 * margins on every frame. playFlyAnim arcs it from one rect's centre to another's and calls
 * onDismiss when it ends; playFlyOutAnim calls onFinish first, then arcs the view leftward from
 * the callback's bounds. Both hide the view when the animation ends or is cancelled.
 */
package com.elsazo.luckycup.order.flow.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.threadpool.ThreadPoolManager;

public class FlyAnimationHelper {

    public static void playFlyAnim(final View target, Rect from, Rect to, final ChooseCallback callback) {
        // A null target or callback, or a destination whose top or bottom is zero, returns at
        // once, and onDismiss is then never called.
        if (target == null || callback == null || to.bottom == 0 || to.top == 0) {
            return;
        }
        Point startPoint = new Point((from.left + from.right) / 2, (from.top + from.bottom) / 2);
        Point endPoint = new Point((to.left + to.right) / 2, (to.top + to.bottom) / 2);
        // The control point sits at the midpoint of the two right edges, 100dp above the start
        // centre; from (0,100,200,300) and to (300,500,500,700) give start (100,200), end
        // (400,600) and control x 350.
        Point controlPoint = new Point((from.right + to.right) / 2, (from.top + from.bottom) / 2 - DimenUtils.dp2px(100));
        setViewPosition(target, startPoint);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(controlPoint), startPoint, endPoint);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled flight hides the view at once and skips onDismiss.
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding goes through ThreadPoolManager's main-thread post, while onDismiss is
                // called directly here.
                ThreadPoolManager.getInstance().postToMain(() -> target.setVisibility(View.GONE));
                callback.onDismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(animation -> {
            Object pointValue = animation.getAnimatedValue();
            if (pointValue instanceof Point) {
                setViewPosition(target, (Point) pointValue);
            }
        });
        animator.setDuration(300);
        setViewPosition(target, startPoint);
        animator.start();
    }

    /**
     * Puts the point 10dp inside the view's top-left corner; other layout param types leave the
     * view where it is.
     */
    private static void setViewPosition(View view, Point point) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // FrameLayout.LayoutParams is itself a MarginLayoutParams, so this check must come first
        // or it would take the branch that also subtracts the status bar height.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
            frameParams.leftMargin = point.x - DimenUtils.dp2px(10);
            frameParams.topMargin = point.y - DimenUtils.dp2px(10);
            view.setLayoutParams(layoutParams);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.leftMargin = point.x - DimenUtils.dp2px(10);
            marginParams.topMargin = point.y - DimenUtils.dp2px(10) - DimenUtils.getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    public static void playFlyOutAnim(final View target, final ChooseCallback callback) {
        if (target == null || callback == null) {
            return;
        }

        // onFinish is called before the bounds are read and fires even if the animation is later
        // cancelled.
        callback.onFinish();
        Rect chooseBounds = callback.getBounds();
        Point startPoint = new Point((chooseBounds.left + chooseBounds.right) / 2, (chooseBounds.top + chooseBounds.bottom) / 2);
        // At fraction 0.5 the view is 50dp left of and 90dp above the start, then lands 100dp left
        // at the start's height.
        Point controlPoint = new Point(startPoint.x - DimenUtils.dp2px(50), startPoint.y - DimenUtils.dp2px(180));
        Point endPoint = new Point(startPoint.x - DimenUtils.dp2px(100), startPoint.y);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(controlPoint), startPoint, endPoint);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike playFlyAnim, the end of the fly-out calls nothing on the callback.
                ThreadPoolManager.getInstance().postToMain(() -> target.setVisibility(View.GONE));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is forced to 1 so the view starts fully opaque whatever alpha it had.
                target.setAlpha(1.F);
                target.setVisibility(View.VISIBLE);
            }
        });
        animator.addUpdateListener(animation -> {
            Object pointValue = animation.getAnimatedValue();
            if (pointValue instanceof Point) {
                setViewPosition(target, (Point) pointValue);
            }
        });
        animator.setDuration(300);
        setViewPosition(target, startPoint);
        animator.start();
    }
}
