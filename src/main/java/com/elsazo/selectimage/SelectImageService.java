/*
 * Declares the image service: callers start a single pick, a multi pick or a camera capture with a
 * callback, and SelectImageActivity reports back through receiveImage and receiveImages.
 */
package com.elsazo.selectimage;

import android.net.Uri;

import com.elsazo.service.IService;

import java.util.List;

public interface SelectImageService extends IService {

    void chooseImage(ImageCallback callback);

    void chooseMultiImage(ImageCallback callback);

    void takeImage(ImageCallback callback);

    void receiveImage(String type, Uri uri);

    void receiveImages(List<Uri> uris);

    interface ImageCallback {
        void onImage(Uri uri);

        default void onImages(List<Uri> uris) {
            ImageCallbacks.notifyImages(this, uris);
        }
    }
}
