/*
 * Shows a blurred copy of a remote image under a white gradient, with a solid white cover that can
 * fade in over both. The constructor stacks three full-size children in a fixed order (image, then
 * overlay, then cover), so the cover draws on top. setCoverAlpha cross-fades the cover against the
 * two lower layers, and setImageUrl fills the image and overlay once the blurred bitmap arrives.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.ImageBlurrer;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class BlurBackgroundView extends FrameLayout {

    private final ImageView imageView;
    private final View coverView;
    private final View overlayView;

    public BlurBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The -1 values are MATCH_PARENT for width and height, so every layer fills the frame.
        addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        this.overlayView = new View(context);
        addView(overlayView, new FrameLayout.LayoutParams(-1, -1));
        this.coverView = new View(context);
        addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        this.coverView.setBackgroundColor(ColorUtils.getColor(R.color.white));
        // The cover starts fully transparent, so only the image and overlay show until
        // setCoverAlpha is called.
        this.coverView.setAlpha(0.0f);
    }

    public void setCoverAlpha(float alpha) {
        coverView.setAlpha(alpha);
        // Image and overlay take the complement, e.g. alpha 0.3 gives the cover 0.3 and the other
        // two 0.7.
        imageView.setAlpha(1f - alpha);
        overlayView.setAlpha(1f - alpha);
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty URLs are ignored, leaving any earlier bitmap in place.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageBlurrer.blurImage(imageUrl, 199, bitmap -> {
                imageView.setImageBitmap(bitmap);
                // The gradient goes from transparent white to opaque white over the view's
                // measured height at the moment the callback runs.
                overlayView.setBackground(DrawableUtils.createGradient(getMeasuredHeight(),
                        Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFFFF")));
            });
        }
    }
}
