/*
 * An image view that clips its drawn image to rounded corners and can show it in grayscale. The
 * corner radii live in a RoundRectClipper applied at the start of each onDraw. The grayscale
 * filter is decided once, at construction, from ConfigService. If drawing throws, the view logs
 * the message and reloads through ImageLoader, passing its String tag as the address.
 */
package com.elsazo.luckycup.base.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

public class RoundImageView extends AppCompatImageView {

    private final RoundRectClipper clipper = new RoundRectClipper();

    public RoundImageView(@NonNull Context context) {
        this(context, null);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs from every constructor, so the grayscale setting is read when the view is created;
        // ServiceManager must already provide ConfigService by then.
        applyGrayScale();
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
        // Asks for a layout pass rather than only an invalidate; the radii take effect in the next
        // onDraw.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            clipper.clipCanvas(getWidth(), getHeight(), canvas);
            super.onDraw(canvas);
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
            if (getTag() instanceof String) {
                // Posted to the main thread so the reload starts outside the failing draw pass; a
                // tag that is not a String means no reload.
                ThreadPoolManager.getInstance().postToMain(() -> loadImage((String) getTag()));
            }
        }
    }

    public void applyGrayScale() {
        ConfigService configService = ServiceManager.getService(ConfigService.class);
        if (configService.isGrayScale()) {
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 turns each pixel into a grey of its own brightness; the filter is only
            // ever set here, never cleared.
            colorMatrix.setSaturation(0f);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(colorFilter);
        }
    }

    private void loadImage(String url) {
        ImageLoader.loadImage(new ImageRequest(this, url));
    }

}
