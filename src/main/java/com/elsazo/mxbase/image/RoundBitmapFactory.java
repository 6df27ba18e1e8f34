package com.elsazo.mxbase.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RoundBitmapFactory { //圆角的图像
    /**
     * Weak references let masks be collected once nothing else holds them. Map entries are never
     * removed.
     */
    private static Map<String, WeakReference<Bitmap>> cache = new HashMap<>();

    private static Bitmap getCachedBitmap(String key) { //获取要缓存的图像
        if (cache.containsKey(key)) {
            WeakReference<Bitmap> bitmapWeakReference = cache.get(key);
            if (bitmapWeakReference != null) {
                Bitmap bitmap = bitmapWeakReference.get();
                // A collected or recycled bitmap counts as a miss, and the mask is drawn again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    private static String buildCacheKey(int width, int height, int radius, int color) { //给缓存的图像一个唯一Key
        // The values are joined with separators. For example, 100, 50, 10 and color 255 give
        // "Bitmap_100_50_10_255".
        return "Bitmap_" + width + "_" + height + "_" + radius + "_" + color;
    }

    public static Bitmap createRoundRect(int width, int height, int radius, int color) { //制作圆角的图像
        String cacheKey = buildCacheKey(width, height, radius, color);
        Bitmap bitmap = getCachedBitmap(cacheKey); //根据图像的Key判断是否已经缓存过
        if (bitmap == null) {
            // createBitmap throws if width or height is zero or negative.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //Returns a mutable bitmap with the specified width and height
            Canvas canvas = new Canvas(bitmap); //Construct a canvas with the specified bitmap to
                                                // draw into. The bitmap must be mutable
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true); //抗锯齿
            paint.setStyle(Paint.Style.FILL_AND_STROKE); //描边填充
            RectF rectF = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Every caller with the same key gets this same bitmap, so callers must not draw into
            // it or recycle it.
            cache.put(cacheKey, new WeakReference<>(bitmap));
        }
        return bitmap;
    }

}
