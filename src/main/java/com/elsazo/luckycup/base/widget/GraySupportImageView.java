/*
 * Image view that renders in grayscale when the config service reports gray-scale mode. The check
 * runs once in the constructor, so a view created before the setting changes keeps its look.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.service.ServiceManager;

public class GraySupportImageView extends AppCompatImageView {

    public GraySupportImageView(@NonNull Context context) {
        this(context, null);
    }

    public GraySupportImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraySupportImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ServiceManager.getService(ConfigService.class).isGrayScale()) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all colour, leaving only luminance.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }
}
