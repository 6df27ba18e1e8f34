/*
 * Static helpers that load images with Glide, either into an ImageView or into a callback.
 * loadImage turns an ImageRequest into request options and a list of bitmap transformations, adds
 * any headers to the URL, and runs the load inside an AsyncTask. URLs ending in .gif take a
 * separate path that uses none of those options. loadCircle applies a circle crop plus the avatar
 * mask. loadBitmap uses the top activity from ActivityStack as the Glide context and passes
 * results to a BitmapCallback through ThreadPoolManager.
 */
package com.elsazo.mxbase.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.threadpool.ThreadPoolManager;

public class ImageLoader {

    @SuppressLint("CheckResult")
    public static void setImageRes(ImageView iv, int resId) { //设置图像的来源
        iv.setImageResource(resId);
    }

    @SuppressLint("CheckResult")
    public static void loadImage(ImageRequest request) {

        // A request without a view is dropped silently, and no error image is shown.
        if (request == null || request.getImageView() == null) { //判断图像请求是不是为空
            return;
        }
        // An empty or null URL skips Glide entirely. The error resource is shown only when its id
        // is above 0; otherwise the view keeps what it already shows.
        if (TextUtils.isEmpty(request.getUrl())) {
            if (request.getErrorRes() > 0) {
                request.getImageView().setImageResource(request.getErrorRes());
            }
            return;
        }
        // The test is a plain, case-sensitive suffix match, so a URL such as a.gif?v=1 goes down
        // the bitmap path.
        if (request.getUrl().endsWith(".gif")) {
            loadGif(request); //加载请求的url
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(request.getPlaceholderRes())
                    .error(request.getErrorRes());

            Collection<Transformation<Bitmap>> transformations = new ArrayList<>();

            // Circle crop takes precedence over center crop. MultiTransformation applies the list
            // in the order it was added, so the corners and the mask are drawn on the already
            // cropped bitmap.
            if (request.isCircleCrop()) {
                transformations.add(new CircleCrop());
            } else if (request.isCenterCrop()) {
                transformations.add(new CenterCrop());
            }

            // Rounded corners use a margin of 0 and are added only when a corner type is set, so a
            // radius alone has no effect.
            if (request.getCornerType() != null) {
                transformations.add(new RoundedCornersTransformation(
                        request.getCornerRadius(), 0, request.getCornerType()));
            }

            if (request.isApplyMask()) {
                transformations.add(new ImageMaskTransformation());
            }

            // The transform is set only when the list is not empty, because MultiTransformation
            // rejects an empty collection.
            if (transformations.size() > 0) {
                options.transform(new MultiTransformation<>(transformations));
            }

            new AsyncTask() {
                @Override
                public void execute() throws Exception {
                    Map<String, Object> headers = request.getHeaders();
                    Object url;
                    //GlideUrl添加一些集中的URL请求头信息
                    if (headers != null && !headers.isEmpty()) {
                        // Null header values are skipped and the rest are turned into text with
                        // toString. The plain URL string is loaded only when the map is null or
                        // empty.
                        LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        for (Map.Entry<String, Object> entry : headers.entrySet()) {
                            if (entry.getValue() != null) {
                                builder.addHeader(entry.getKey(), entry.getValue().toString());
                            }
                        }
                        url = new GlideUrl(request.getUrl(), builder.build());
                    } else {
                        url = request.getUrl();
                    }

                    //绑定生命周期的管理
                    Glide.with(request.getImageView()).applyDefaultRequestOptions(options)
                    .load(url) //指定图像url
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(request.getImageView());
                }
            }.run();
        }
    }

    public static void loadCircle(ImageView imageView, String url) {
        // CircleCrop runs before AvatarMaskTransformation, so the mask is drawn over the bitmap
        // after it has been cut to a circle. The mask uses its default colour.
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop(), new AvatarMaskTransformation());
        new AsyncTask() {
            @Override
            public void execute() throws Exception {
                Glide.with(imageView.getContext()).applyDefaultRequestOptions(options)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imageView);
            }
        }.run();

    }

    //Load Gif
    private static void loadGif(ImageRequest request) {
        if (request == null || request.getImageView() == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }

        if (request.getUrl().endsWith(".gif")) {
            // GIFs are center-cropped and cached with every strategy. The request's placeholder,
            // error image and transformations are not applied here.
            Glide.with(request.getImageView())
                    .asGif()
                    .load(request.getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(request.getImageView());
        }
    }

    public static void loadBitmap(String url, BitmapCallback callback) { //加载位图
        // Glide is bound to the current top activity. When no activity exists, no load starts and
        // onFailure is called at once on the calling thread.
        Context context = ActivityStack.instance.getTopActivity();
        if (context == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        new AsyncTask() {
            @Override
            public void execute() throws Exception {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .apply(new RequestOptions().clone().optionalFitCenter())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (callback != null) {
                                    // The result is handed to postToMain instead of calling back
                                    // directly. With a null callback the load still runs but
                                    // nothing is reported.
                                    ThreadPoolManager.getInstance().postToMain(new AsyncTask() {
                                        @Override
                                        public void execute() throws Exception {
                                            callback.onSuccess(resource);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (callback != null) {
                                    ThreadPoolManager.getInstance().postToMain(new AsyncTask() {
                                        @Override
                                        public void execute() throws Exception {
                                            callback.onFailure();
                                        }
                                    });
                                }
                            }
                        });
            }
        }.run();

    }

    /**
     * Callbacks for loadBitmap; onFailure is also called when no activity is available to load
     * with.
     */
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }
}
