/*
 * Starts SelectImageActivity from the top activity for a pick or a camera capture, and passes the
 * activity's results to the caller's callback. Each request stores the callback both as a weak
 * reference, which delivery reads, and in a strong field. Only the latest request's callback is
 * kept, so a new request replaces the previous one.
 */
package com.elsazo.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.service.ServiceBinding;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

@ServiceBinding(serviceApi = SelectImageService.class, servicePath = "com.elsazo.selectimage.SelectImageServiceImpl")
public class SelectImageServiceImpl implements SelectImageService {

    private WeakReference<ImageCallback> imageCallbackReference;

    // Keeps the current callback reachable while the picker is open.
    private ImageCallback pendingImageCallback;

    @Override
    public void chooseImage(ImageCallback callback) {
        handleChooseImage(callback, false);
    }

    @Override
    public void chooseMultiImage(ImageCallback callback) {
        handleChooseImage(callback, true);
    }

    private void handleChooseImage(ImageCallback callback, Boolean multi) {
        Activity topActivity = ActivityStack.instance.getTopActivity();
        // With no top activity nothing starts, and the callback is neither stored nor called.
        if (topActivity != null) {
            imageCallbackReference = new WeakReference<>(callback);
            pendingImageCallback = callback;
            Intent intent = new Intent(topActivity, SelectImageActivity.class);
            intent.putExtra("type", "chooseImage");
            intent.putExtra("multi", multi);
            topActivity.startActivity(intent);
        }
    }

    @Override
    public void takeImage(ImageCallback callback) {
        // The camera screen opens only after CAMERA permission is granted; if it is denied, the
        // callback is never called.
        PermissionHelper.requestPermission(Manifest.permission.CAMERA, null, permission -> {
            if (permission.granted) {
                Activity topActivity = ActivityStack.instance.getTopActivity();
                if (topActivity != null) {
                    imageCallbackReference = new WeakReference<>(callback);
                    pendingImageCallback = callback;
                    Intent intent = new Intent(topActivity, SelectImageActivity.class);
                    // Any type other than chooseImage sends the activity down its camera path.
                    intent.putExtra("type", "takePhoto");
                    topActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void receiveImage(String type, Uri data) {
        // For either type the URI goes to onImage of the stored callback, if it is still
        // reachable. The URI may be null when a picker returns no data.
        if (Objects.equals(type, "chooseImage")) {
            if (imageCallbackReference != null) {
                ImageCallback imageCallback = imageCallbackReference.get();
                if (imageCallback != null) {
                    imageCallback.onImage(data);
                }
            }
        } else {
            if (imageCallbackReference != null) {
                ImageCallback imageCallback = imageCallbackReference.get();
                if (imageCallback != null) {
                    imageCallback.onImage(data);
                }
            }
        }
    }

    @Override
    public void receiveImages(List<Uri> uris) {
        // The list goes to onImages, whose default only calls the empty
        // ImageCallbacks.notifyImages, so a callback must override onImages to see multi-pick
        // results.
        if (imageCallbackReference != null) {
            ImageCallback imageCallback = imageCallbackReference.get();
            if (imageCallback != null) {
                imageCallback.onImages(uris);
            }
        }
    }

    @Override
    public String serviceClassPath() {
        return "com.elsazo.selectimage.SelectImageServiceImpl";
    }

    @Override
    public int version() {
        return 1;
    }
}
