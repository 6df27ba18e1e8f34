/*
 * Holds the static hook behind ImageCallback.onImages; its body is empty.
 */
package com.elsazo.selectimage;

import java.util.List;

public final class ImageCallbacks {
    public static void notifyImages(SelectImageService.ImageCallback imageCallback, List images) {
    }
}
