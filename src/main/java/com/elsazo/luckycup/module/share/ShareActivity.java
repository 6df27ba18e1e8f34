/*
 * Shows a share sheet for a ShareModel passed in the launching Intent, with buttons for WeChat
 * friends, Moments, copying the link and cancelling. On create it registers itself as a
 * ShareService result listener, and any share result closes the sheet. For image shares it loads
 * the picture in the background, sizes the preview from the bitmap's shape and hides the copy-link
 * button. Both opening and closing run with no transition animation.
 */
package com.elsazo.luckycup.module.share;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.share.model.ShareModel;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.ClipboardUtils;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

public class ShareActivity extends BaseActivity implements ShareService.ShareResultListener {

    private ShareModel shareModel;
    private ImageView shareImageView;
    private View shareUrlView;
    private View wxFriendView;
    private View wxFriendCircleView;
    private TextView cancelView;
    private LoadingFrame loadingFrame;

    /**
     * Hands the model to the registered ShareService. shareType must be one of the ShareService
     * SHARE_TO constants, because other values are ignored there.
     */
    private void shareToChannel(int shareType) {
        ServiceManager.getService(ShareService.class).shareTo(this, shareType, shareModel);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The key "shareModel" matches the extra that ShareServiceImpl.launchShare writes. A
        // missing or wrong extra closes the sheet at once.
        shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
        if (shareModel == null) {
            finish();
            return;
        }
        // Reads loadingFrame and shareUrlView, which initView assigns, so this must run after
        // initView.
        if (shareModel.isImageShare()) {
            loadingFrame.setLoadingText("正在生成图片...");
            loadingFrame.showDarkLoading();
            //只分享图片
            shareUrlView.setVisibility(View.GONE);
            ThreadPoolManager.getInstance().execute(new AsyncTask() {
                @Override
                public void execute() throws Exception {
                    ImageLoader.loadBitmap(shareModel.getImage(), new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            int[] size = new int[] {bitmap.getWidth(), bitmap.getHeight()};
                            // A picture more than 1.5 times as tall as it is wide is fitted whole
                            // inside the existing view. Otherwise the view height is set to the
                            // picture's aspect at full content width. For example, with maxWidth
                            // 984 px and a 1000×800 bitmap, the height becomes 984*800/1000 = 787.
                            if (((float)size[1] / (float)size[0]) > 1.5f) {
                                shareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                ViewGroup.LayoutParams params = shareImageView.getLayoutParams();
                                if (params != null) {
                                    // Full screen width minus 32dp, the horizontal inset around
                                    // the preview.
                                    int maxWidth = DimenUtils.getScreenWidth() - DimenUtils.dp2px(32);
                                    params.height = (maxWidth * size[1]) / size[0];
                                    shareImageView.setLayoutParams(params);
                                }
                                shareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            shareImageView.setImageBitmap(bitmap);
                            loadingFrame.hide();
                        }

                        @Override
                        public void onFailure() {
                            // On failure the loader is hidden and the preview stays empty, so the
                            // share buttons remain usable.
                            loadingFrame.hide();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // finish() in initContent does not stop this method from running, so the missing-model
        // case has to return here too, or the click handlers would work on a null model.
        if (shareModel == null) {
            return;
        }
        wxFriendView.setOnClickListener(v -> shareToChannel(ShareService.SHARE_TO_WX_FRIEND));
        wxFriendCircleView.setOnClickListener(v -> shareToChannel(ShareService.SHARE_TO_WX_FRIEND_CIRCLE));
        shareUrlView.setOnClickListener(v -> {
            ClipboardUtils.copy(shareModel.getUrl());
            finish();
        });
        cancelView.setOnClickListener(v -> finish());
        // Tapping anywhere on the background dismisses the sheet, the same as Cancel.
        findViewById(R.id.rootView).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, matching the zero animation set in onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        super.initView();
        shareImageView = findViewById(R.id.image_share);
        shareUrlView = findViewById(R.id.share_url);
        wxFriendView = findViewById(R.id.share_wx_friend);
        wxFriendCircleView = findViewById(R.id.share_wx_friend_circle);
        cancelView = findViewById(R.id.cancel);
        loadingFrame = findViewById(R.id.loadingFrame);
        // Cancel gets rounded corners of 8dp, and the content panel gets its own rounded grey
        // background.
        cancelView.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        findViewById(R.id.content).setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.grey_background), Paint.Style.FILL));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service keeps only a weak reference, so registering does not keep this Activity
        // alive.
        ServiceManager.getService(ShareService.class).registerShareResultListener(this);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResult(boolean success) {
        // Closes whether or not the share succeeded. The service shows the message toast itself.
        finish();
    }
}
