/*
 * Downloads an image by URL on a pool thread, saves it under a timestamped file name, and shows a
 * success or failure toast on the main thread.
 */
package com.elsazo.luckycup.base.format;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.FileUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.threadpool.ThreadPoolManager;

/**
 * 把网络图片存到本地图片目录：后台下载并保存，结果在主线程提示。
 */
public class ImageSaver {

    public static void saveImageFromUrl(String url) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Bitmap bitmap = Glide.with(MxBase.getApplication()).asBitmap().load(url).submit().get();
                // The millisecond timestamp gives each save its own file name, so earlier saves
                // are kept.
                FileUtils.saveBitmap(bitmap, "image_" + System.currentTimeMillis() + ".jpg");
                ThreadPoolManager.getInstance().postToMain(() -> ToastUtils.show("图片已保存"));
            } catch (Exception e) {
                AppLogger.error("保存图片失败: %s", e.getMessage());
                // Any exception from the download or the save ends here, and the user still gets a
                // toast.
                ThreadPoolManager.getInstance().postToMain(() -> ToastUtils.show("图片保存失败"));
            }
        });
    }
}
