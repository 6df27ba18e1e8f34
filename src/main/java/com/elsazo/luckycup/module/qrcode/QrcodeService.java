/*
 * Contract for making QR code bitmaps, launching the camera scanner and acting on a scanned
 * string. Results come back through the two nested callback interfaces, and dealQrcodeResult
 * returns whether the scanned content was handled.
 */
package com.elsazo.luckycup.module.qrcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.elsazo.service.IService;

public interface QrcodeService extends IService {

    /**
     * 生成二维码
     */
    void generateQrcode(String content, int size, BitmapCallback callback);

    /**
     * 生成二维码
     */
    void generateQrcode(String content, int width, int height, BitmapCallback callback);

    /**
     * 调用二维码扫描
     */
    void launchScanQrcode(@NonNull StringCallback callback);

    /**
     * 处理扫码结果
     */
    boolean dealQrcodeResult(@NonNull String url);

    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    interface StringCallback {
        void onText(String result);
    }
}
