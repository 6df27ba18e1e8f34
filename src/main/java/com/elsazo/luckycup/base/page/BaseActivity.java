/*
 * Base for the app's activities: onCreate locks portrait, styles the status bar, inflates
 * getLayoutId() and calls the init hooks in a fixed order, while subclasses override the boolean
 * hooks to change padding, icon color and transitions. It also tracks one managed dialog,
 * cancelled when another is registered or the activity is destroyed, runs a one-shot task on the
 * next onResume, and passes a successful install result on to UpdateService.
 */
package com.elsazo.luckycup.base.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elsazo.luckycup.module.dialog.BaseDialog;
import com.elsazo.luckycup.module.update.UpdateService;
import com.elsazo.luckycup.module.update.ApkInstaller;
import com.elsazo.mxbase.utils.StatusBarUtils;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The dialog last passed to showDialog; reset to null when that same dialog is dismissed.
     */
    private BaseDialog currentDialog;
    protected Runnable pendingResumeTask;

    // 标准状态栏样式
    private void applyWindowStyle(Window window) {
        if (window == null) {
            return;
        }
        // 清除透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加状态栏底色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏和底部导航换成透明
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // 状态栏字体颜色
        if (useDarkStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LIGHT_STATUS_BAR (dark status-bar icons) needs API 23, hence the version check; both
            // branches lay content out beneath the transparent status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 使用 StatusBarUtils 使得某一个容器处理补齐状态栏
     */
    private void setupContentPadding() {
        ViewGroup container = getContentContainer();
        if (container == null) {
            // Without an override, the first child of android.R.id.content is the root inflated
            // from getLayoutId(), so that root is what gets fitted.
            container = findViewById(android.R.id.content);
        }
        // Must run after setContentView, or the container has no children and nothing is fitted.
        if (container != null && container.getChildCount() > 0) {
            StatusBarUtils.fitStatusBar(container.getChildAt(0), 0);
        }
    }

    protected ViewGroup getContentContainer() {
        return null;
    }

    public BaseDialog getCurrentDialog() {
        return currentDialog;
    }

    public void setPendingResumeTask(Runnable task) {
        this.pendingResumeTask = task;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with ApkInstaller's request code triggers the install check; other
        // results just reach super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ApkInstaller.installRequestCode) {
                ServiceManager.getService(UpdateService.class).checkInstall();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全局禁止屏幕旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 是否自定义转场动画
        if (hasCustomTransition()) {
            overridePendingTransition(0, 0);
        }
        // 状态栏暗文 / 状态栏亮文
        if (useDarkStatusBar()) {
            StatusBarUtils.setStatusBarLightMode(this, true);
        } else {
            StatusBarUtils.setStatusBarLightMode(this, false);
        }
        // Views exist only after setContentView; initView runs before the padding step and
        // initContent so both can use the views it finds, and initData and initListeners run last.
        setContentView(getLayoutId());
        initView();
        if (needsStatusBarPadding()) {
            // 为内容补齐状态栏高度
            setupContentPadding();
        }
        applyWindowStyle(getWindow());
        initContent();
        initData();
        initListeners();
    }

    protected void initView() {}
    protected void initContent() {}
    protected void initData() {}
    protected void initListeners() {}
    protected abstract int getLayoutId();

    // 必须在destroy 回调
    protected void onBeforeDestroy() {}
    protected boolean needsStatusBarPadding() { return false; }
    protected boolean useDarkStatusBar() { return true;}
    protected boolean hasCustomTransition() { return false; }

    @Override
    protected void onDestroy() {
        // Runs before the dialog is cancelled and before super.onDestroy.
        onBeforeDestroy();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingResumeTask != null) {
            // The field is cleared after run returns, so a task that registers a new one from
            // inside run loses it.
            pendingResumeTask.run();
            pendingResumeTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 设置页面标题内容
     */
    public String getPageTitle() {
        // BaseTitleActivity shows this value as the page title in initContent.
        return "";
    }

    public void postToMain(Runnable runnable) {
        ThreadPoolManager.getInstance().postToMain(runnable);
    }

    public void postToMainDelayed(Runnable runnable, long delayMillis) {
        ThreadPoolManager.getInstance().postToMainDelayed(runnable, delayMillis);
    }

    /**
     * MXBASE管理使用的Dialog的地方
     */
    public void showDialog(BaseDialog dialog) {
        // Only records the dialog; showing it is left to the caller. A previous dialog that is
        // still showing is cancelled first.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
        if (dialog != null) {
            currentDialog = dialog;
            currentDialog.setOnDismissListener(dismissedDialog -> {
                // The check keeps a late dismiss of an older dialog from clearing a newer one
                // registered after it.
                if (currentDialog == dialog) {
                    currentDialog = null;
                }
            });
        }
    }
}
