/*
 * Downloads an image by URL on a pool thread, shrinks it and blurs it, then passes the result to
 * the callback on the main thread. On failure only a log line is written, and the callback is
 * never called.
 */
package com.elsazo.luckycup.base.format;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.MxBase;
import com.elsazo.threadpool.ThreadPoolManager;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * 加载网络图片并模糊：后台线程下载，缩小 SAMPLING 倍后按 radius / SAMPLING 做模糊（radius 为原图像素下的半径），
 * 结果在主线程交给回调；加载失败只记日志，不回调。
 */
public class ImageBlurrer {

    private static final int SAMPLING = 8;

    public interface BlurCallback {
        void onBlurred(Bitmap bitmap);
    }

    public static void blurImage(String url, int radius, BlurCallback callback) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // get() blocks until Glide finishes, which is why all of this runs on a pool
                // thread.
                Bitmap source = Glide.with(MxBase.getApplication()).asBitmap().load(url).submit().get();
                // With SAMPLING 8, an 800x600 source becomes 100x75. Each side is kept at least
                // 1px so tiny images still scale.
                Bitmap small = Bitmap.createScaledBitmap(source,
                        Math.max(1, source.getWidth() / SAMPLING), Math.max(1, source.getHeight() / SAMPLING), true);
                // The radius is scaled by the same factor, so 40 becomes 5. Any radius under 8 is
                // raised to 1.
                Bitmap blurred = FastBlur.blur(small, Math.max(1, radius / SAMPLING), true);
                ThreadPoolManager.getInstance().postToMain(() -> callback.onBlurred(blurred));
            } catch (Exception e) {
                AppLogger.error("图片模糊失败: %s", e.getMessage());
            }
        });
    }
}
