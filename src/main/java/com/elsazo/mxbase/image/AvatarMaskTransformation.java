/*
 * Glide bitmap transformation that stretches the loaded image to the output size, then draws a
 * filled circle of one colour over it, centred and as wide as the shorter side. The circle bitmap
 * comes from RoundBitmapFactory. Equality, hashCode and the disk cache key all depend only on the
 * colour, so Glide treats two instances with the same colour as the same transformation.
 */
package com.elsazo.mxbase.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import com.elsazo.mxbase.ColorRes;
import com.elsazo.mxbase.utils.ColorUtils;

public class AvatarMaskTransformation extends BitmapTransformation { //用于圆形头像的遮罩
    private int color; //遮罩颜色
    private Paint paint = new Paint();

    private Bitmap drawMask(BitmapPool pool, Bitmap toRound, int width, int height) {
        if (toRound == null) {
            return null;
        }
        // The output bitmap is taken from Glide's pool. The whole source is drawn into the whole
        // output, so the aspect ratio is not kept.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //绘图的left top right bottom坐标
        canvas.drawBitmap(toRound,
                new Rect(0, 0, toRound.getWidth(), toRound.getHeight()),
                new RectF(0, 0, width, height),
                paint);
        // For example, a 200x100 output gives a 100x100 mask with radius 50, drawn into the rect
        // from 50,0 to 150,100.
        int radius = Math.min(width, height) / 2;
        int minSide = Math.min(width, height);
        Bitmap mask = RoundBitmapFactory.createRoundRect(minSide, minSide, minSide / 2, color);
        canvas.drawBitmap(mask,
                new Rect(0, 0, mask.getWidth(), mask.getHeight()),
                new Rect(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius),
                paint);
        return bitmap;
    }

    public AvatarMaskTransformation() { //获取色值
        // Uses the colour resource color_layer as the mask colour.
        this(ColorUtils.getColor(ColorRes.color_layer));
    }

    public AvatarMaskTransformation(int color) { //初始化
        this.color = color;
        paint.setAntiAlias(true); //抗锯齿边缘让边缘更为清晰
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AvatarMaskTransformation)) {
            return false;
        }
        AvatarMaskTransformation mask = (AvatarMaskTransformation)o;
        return mask.color == color;
    }

    @Override
    public int hashCode() {
        return -1891694216 + color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return drawMask(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The colour is appended to ID as decimal text, so each colour gets its own cached
        // results.
        messageDigest.update((ID + color).getBytes(Key.CHARSET));
    }

    private static final String ID = "com.elsazo.omp.base.utils.image.MxAvatarMaskTransformation.1"; //磁盘缓存key的前缀
}
