/*
 * Shows an image that can be pinch-zoomed, panned and double-tap zoomed. Three matrices are
 * combined: baseMatrix fits the image to the view, and zoomMatrix holds the user's zoom and pan.
 * drawMatrix is base followed by zoom, corrected by applyMatrix and set on the view. Every gesture
 * edits zoomMatrix and then calls applyMatrix.
 */
package com.elsazo.luckycup.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 看大图用的 ImageView：图片先居中完整显示，双指缩放（1 到 4 倍），放大后单指拖动，双击在原始大小与 2 倍间切换。
 * 未放大时不拦截触摸，外层 ViewPager 可以翻页。
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Rebuilt from baseMatrix and zoomMatrix on every applyMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(@NonNull Context context) {
        this(context, null);
    }

    public PinchImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getZoom();
                // The factor is clamped so the total zoom stays between 1 and MAX_SCALE. At zoom
                // 3, a gesture factor of 2 is cut to 4/3, giving 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false when the image is not zoomed leaves single-finger drags unused
                // here.
                if (getZoom() <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    // Scales about the tap point, so the tapped spot stays under the finger before
                    // edge correction.
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this before the fields are initialized, when zoomMatrix
        // is still null. onSizeChanged does the fitting later.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The parent may intercept again only when the image is at base size and one finger is
        // down.
        boolean zoomed = getZoom() > 1f || event.getPointerCount() > 1;
        getParent().requestDisallowInterceptTouchEvent(zoomed);
        // Returning true for every event keeps the rest of the gesture coming here.
        return true;
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Scaling is always uniform, so the X scale also stands for Y.
        return values[Matrix.MSCALE_X];
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a known image size and a laid-out view, baseMatrix stays the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 放大后的图片不留出空边：比视图大的方向贴边，比视图小的方向居中
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // For an 800px-wide image at left 50 in a 1000px view, dx = (1000 - 800) / 2 - 50 =
            // 50, which centres it. For a 1500px-wide image at left 100, dx = -100, which snaps
            // its left edge to the view.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
            // The correction is also stored in zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
