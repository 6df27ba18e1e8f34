package com.elsazo.mxbase.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import com.elsazo.mxbase.ColorRes;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class ImageMaskTransformation extends BitmapTransformation { //实现掩码转换
    private int color; //图片颜色
    /**
     * Converted with dp2px and used as the mask's corner radius. The default constructor passes 0.
     */
    private int cornerRadiusDp;
    private Paint paint = new Paint();
    /**
     * Reused on every call. drawMask rewrites right and bottom each time, and left and top stay 0.
     */
    private Rect srcRect = new Rect(); //用于图片事先获取宽和高
    private Rect dstRect = new Rect();
    public ImageMaskTransformation() {
        this(ColorUtils.getColor(ColorRes.color_layer), 0);
    }

    public ImageMaskTransformation(int color, int cornerRadiusDp) {
        this.color = color;
        this.cornerRadiusDp = cornerRadiusDp;
        paint.setAntiAlias(true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageMaskTransformation)) {
            return false;
        }
        ImageMaskTransformation mask = (ImageMaskTransformation) o;
        // Both fields feed equals, hashCode and the disk key, which keeps Glide's memory and disk
        // caches consistent.
        return mask.color == color && mask.cornerRadiusDp == cornerRadiusDp;
    }

    @Override
    public int hashCode() {
        return -1795388980 + color + cornerRadiusDp * 10;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return drawMask(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The two ints are joined as text with a separator, e.g. color 5 with style 12 appends "5_12" to ID.
        messageDigest.update((ID + color + "_" + cornerRadiusDp).getBytes(Key.CHARSET));
    }

    private Bitmap drawMask(BitmapPool pool, Bitmap toRound, int width, int height) {
        if (toRound == null) {
            return null;
        }

        // Source covers the whole input and destination the whole output, so the image is
        // stretched to outWidth by outHeight without keeping its aspect ratio.
        srcRect.right = toRound.getWidth();
        srcRect.bottom = toRound.getHeight();
        dstRect.right = width;
        dstRect.bottom = height;
        //Get a bitmap with dimension width x height. If not specified, the
        // bitmap may have transparent pixels. This is the preferred factory to
        // use if you could potentially recycle a bitmap, since the pool may not
        // have any bitmaps at all (in which case you will create one anyway by
        // calling createBitmap).
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        //对图片和圆角样式的绘制
        canvas.drawBitmap(toRound, srcRect, dstRect, paint);
        //遮罩与目标区域同尺寸，整张绘制
        canvas.drawBitmap(RoundBitmapFactory.createRoundRect(dstRect.width(), dstRect.height(), DimenUtils.dp2px(cornerRadiusDp), color),
                null, dstRect, paint);
        return bitmap;
    }

    private static final String ID = "com.elsazo.omp.base.utils.image.MxImageMaskTransformation.1";
}
