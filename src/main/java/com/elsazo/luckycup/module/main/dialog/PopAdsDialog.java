/*
 * Shows a pop-up ad built from an AdInfo. It loads the ad image, resizes the image view to fit the
 * screen, routes to the ad URL on tap, and closes from the close button. The ad must be set
 * through setAdInfo before bindData runs; without one the dialog dismisses itself.
 */
package com.elsazo.luckycup.module.main.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.utils.DimenUtils;

public class PopAdsDialog extends CommonDialog {

    private RoundImageView adImageView;
    private ImageView closeButton;

    private AdInfo adInfo;

    public PopAdsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        super.findViews();
        adImageView = findViewById(R.id.image);
        closeButton = findViewById(R.id.close);
    }

    @Override
    protected void bindData() {
        if (adInfo != null) {
            // The image stays disabled until the bitmap arrives, so a tap before loading finishes
            // does not route.
            adImageView.setEnabled(false);
            adImageView.setRadius(DimenUtils.dp2px(8));
            ImageLoader.loadBitmap(adInfo.getAdImg(), new ImageLoader.BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A zero-width bitmap skips resizing, which also avoids dividing by zero
                    // below.
                    if (bitmap.getWidth() > 0) {
                        // Fit the image width to the screen, capped at 360dp, keeping its aspect ratio
                        int width = Math.min(DimenUtils.getScreenWidth() - DimenUtils.dp2px(96), DimenUtils.dp2px(360));
                        // Example: on a 1080 px screen at density 3, 96dp is 288 px and 360dp is
                        // 1080 px, so the width is min(792, 1080) = 792; a 600x900 bitmap then
                        // gets height 900 * 792 / 600 = 1188 (integer division).
                        int height = bitmap.getHeight() * width / bitmap.getWidth();
                        AppLogger.info("弹窗图片尺寸：(%s, %s)", width, height);
                        DimenUtils.setViewWidth(adImageView, width);
                        DimenUtils.setViewHeight(adImageView, height);
                    }
                    adImageView.setImageBitmap(bitmap);
                    adImageView.setEnabled(true);
                }

                @Override
                public void onFailure() {}
            });
            adImageView.setOnClickListener(v -> {
                AppRouter.routeUrl(adInfo.getAdUrl());
                dismiss();
            });
            closeButton.setOnClickListener(v -> dismiss());
        } else {
            dismiss();
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pop_ads;
    }
}
