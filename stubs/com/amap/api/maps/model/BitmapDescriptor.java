package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AMap map SDK's marker icon: a drawable resource, drawn into a bitmap the first
 * time the stand-in map view paints it.
 */
public class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
            float density = context.getResources().getDisplayMetrics().density;
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (24 * density);
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (24 * density);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
