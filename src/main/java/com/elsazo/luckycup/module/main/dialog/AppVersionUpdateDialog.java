/*
 * Shows an app update prompt built from a VersionUpdateModel and runs the download and install
 * through UpdateService, with this dialog serving as the download callback. Confirm starts the
 * download. Progress below 100 disables the button and shows a percentage, while an error
 * re-enables it as the upgrade button. Completion rebinds confirm to install the APK. Each button
 * change from a callback is posted to the main thread through ThreadPoolManager.
 */
package com.elsazo.luckycup.module.main.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.AppEnvironment;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.update.UpdateService;
import com.elsazo.luckycup.module.update.VersionUpdateModel;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxdownload.DownloadService;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

public class AppVersionUpdateDialog extends CommonDialog implements DownloadService.DownloadCallback {
    private VersionUpdateModel versionModel;

    public AppVersionUpdateDialog(@NonNull Context context) {
        super(context);
    }

    public void setVersionModel(VersionUpdateModel versionModel) {
        this.versionModel = versionModel;
    }

    @Override
    protected void bindData() {
        rootView.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(28), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
        // Without a model, only the rounded white background is applied and the buttons get no
        // listeners here.
        if (versionModel != null) {
            titleView.setText("发现新版本: v" + versionModel.getVersionNo());
            contentView.setText(versionModel.getUpgradeContent());
            confirmButton.setOnClickListener(view -> startDownload());
            cancelButton.setOnClickListener(view -> dismiss());
            // Forced updates cannot be skipped outside debug builds
            if (!AppEnvironment.getInstance().isDebuggable() && versionModel.getIsForce() == 1) {
                cancelButton.setVisibility(View.GONE);
            }
        }
    }

    private void startDownload() {
        UpdateService updateService = ServiceManager.getService(UpdateService.class);
        // Passing this routes the download's onStart, onProgress, onError and onComplete calls
        // back to this dialog.
        updateService.downloadApk(versionModel, this);
    }

    @Override
    public void onStart(DownloadService.DownloadModel model) {}

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgress(int progress) {
        // Example: progress 42 shows "下载进度 42%". A progress of 100 is not shown, so the button
        // stays disabled until onComplete re-enables it.
        if (progress < 100) {
            ThreadPoolManager.getInstance().postToMain(() -> {
                confirmButton.setEnabled(false);
                confirmButton.setText(String.format("下载进度 %s", progress) + "%");
            });
        }
    }

    @Override
    public void onError(int networkStatus, String errorMsg) {
        AppLogger.error("安装包下载失败: %s", errorMsg);
        ThreadPoolManager.getInstance().postToMain(() -> {
            // Re-enabling lets the user retry, since confirm still starts a download.
            confirmButton.setEnabled(true);
            confirmButton.setText("立即升级");
        });
    }

    @Override
    public void onComplete(@NonNull DownloadService.DownloadModel model) {
        ThreadPoolManager.getInstance().postToMain(() -> {
            confirmButton.setText("立即安装");
            // Replacing the click listener makes later taps install the APK instead of starting
            // another download.
            confirmButton.setOnClickListener(v -> ServiceManager.getService(UpdateService.class).installApk(versionModel));
            confirmButton.setEnabled(true);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_version_update;
    }
}
