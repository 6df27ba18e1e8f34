/*
 * Holds the settings for one image load, which ImageLoader.loadImage reads: the target view, the
 * URL, the placeholder and error resources, the crop and corner choices, the mask flag and request
 * headers. The nested Builder collects these values and copies them into a new request in build. A
 * request made with the public constructor alone keeps defaults for everything except the view and
 * URL.
 */
package com.elsazo.mxbase.image;

import android.widget.ImageView;

import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageRequest {
    private ImageView imageView; //获取图像并更新
    private String url;

    private int placeholderRes; //占位图像
    /**
     * 0 means none; for an empty URL, ImageLoader shows this resource only when it is above 0.
     */
    private int errorRes; //错误图像

    private boolean circleCrop; //是否是圆形的
    private int cornerRadius; //圆角半径
    /**
     * When this is null, ImageLoader adds no rounded corners, whatever cornerRadius holds.
     */
    private RoundedCornersTransformation.CornerType cornerType; //圆角类型
    private boolean applyMask; //是否应用面具
    private boolean fitCenter; //是否将图像放入中心
    /**
     * The true default holds only for requests made with the constructor. build overwrites it with
     * the Builder's value, which stays false unless setCenterCrop is called.
     */
    private boolean centerCrop = true; //是否将图像裁剪为中心

    /**
     * Non-null entries become HTTP headers on a GlideUrl.
     */
    private Map<String, Object> headers;

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    /**
     * ImageLoader adds ImageMaskTransformation only when this is true.
     */
    public boolean isApplyMask() {
        return applyMask;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public ImageRequest(ImageView iv, String url) {
        this.imageView = iv;
        this.url = url;
    }

    public static class Builder { //建造者模式构造对象
        ImageView imageView;
        private Map<String, Object> headers;
        String url;

        int placeholderRes; //占位图像
        int errorRes; //错误图像

        boolean circleCrop; //是否是圆形
        int cornerRadius; //圆角半径
        RoundedCornersTransformation.CornerType cornerType; //圆角类型
        boolean applyMask; //是否应用面具
        boolean fitCenter; //是否将图像放入中心
        boolean centerCrop; //是否将图像裁剪为中心

        public Builder(ImageView imageView, String url) { //Construct the builder as a partial request to be loaded into the provided imageView.
            this.imageView = imageView;
            this.url = url;
        }

        public Builder setErrorRes(int errorRes) { //设置错误图像
            this.errorRes = errorRes;
            return this;
        }

        public Builder setPlaceholderRes(int placeholderRes) { //设置占位图像
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setCenterCrop(boolean centerCrop) { //设置为是否裁剪为中心
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder setApplyMask(boolean applyMask) {
            this.applyMask = applyMask;
            return this;
        }

        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        /**
         * Each field is copied by value, so later Builder changes do not touch a request already
         * built. The headers map is passed as the same reference.
         */
        public ImageRequest build() { //Transmitting various information from the builder
            ImageRequest request = new ImageRequest(imageView, url);
            request.placeholderRes = this.placeholderRes;
            request.errorRes = this.errorRes;

            request.circleCrop = this.circleCrop;
            request.cornerRadius = this.cornerRadius;
            request.cornerType = this.cornerType;
            request.applyMask = this.applyMask;
            request.fitCenter = this.fitCenter;
            request.centerCrop = this.centerCrop;
            request.headers = this.headers;
            return request;
        }
    }

    /**
     * Error, placeholder, crop and mask settings of this request therefore have to be set again on
     * the returned Builder.
     */
    public Builder toBuilder() { //只带入imageView和url创建新的Builder
        return new Builder(this.imageView, this.url);
    }
}
