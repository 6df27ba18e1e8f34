/*
 * Wraps one image address so a list of them can travel as a Serializable Intent extra, and strips
 * the query string from addresses that point at PNG, JPG or WebP files.
 */
package com.elsazo.luckycup.module.imageviewer;

import android.text.TextUtils;

import java.io.Serializable;

class ImageBean implements Serializable {
    private static final long serialVersionUID = 6536321507452972160L;

    private String imageUrl;

    ImageBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        // A '?' at index 0 is never stripped, and other suffixes keep their query: "a/b.png?w=100"
        // gives "a/b.png", but "a/b.gif?w=1" is returned unchanged.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf('?') > 0) {
            String url = imageUrl.substring(0, imageUrl.indexOf('?'));
            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".webp")) {
                    return url;
                }
            }
        }

        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
