/*
 * Reusable dialog with a title, content text, and confirm and cancel buttons, built on
 * BaseDialog's create sequence. Callers set the text and listeners through setDialogContent, and
 * optionally the gravity and cancelable flag, before the dialog is first shown. bindData reads
 * those fields once, at creation. Each button runs its listener, if any, and then dismisses. An
 * empty text hides the content or button it belongs to.
 */
package com.elsazo.luckycup.module.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;

public class CommonDialog extends BaseDialog {

    /**
     * Mirrors the last setCancelable call. When it is true at creation, tapping the outer root
     * dismisses the dialog.
     */
    private boolean cancelable = false;

    /**
     * Gravity for the content text, centred by default. bindData reads it, so setContentGravity
     * must be called before the dialog is first shown.
     */
    private int gravity = Gravity.CENTER;

    protected TextView titleView;

    protected TextView contentView;

    protected TextView confirmButton;

    protected TextView cancelButton;

    private View dividerView;

    protected ViewGroup rootView;

    protected String titleText;

    protected String contentText;

    protected String cancelText;

    protected String confirmText;

    protected CancelListener cancelListener;

    protected ConfirmListener confirmListener;

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // The title is only ever made visible here, never hidden, so whether an untitled dialog
        // shows it depends on the layout's default.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        // Content and cancel are null-checked because a subclass layout may lack them. The title
        // and confirm views are used without a check, so any layout bound here must contain them.
        if (!TextUtils.isEmpty(contentText) && contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setGravity(gravity);
            contentView.setText(contentText);
        } else if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // An empty confirm text hides the button; otherwise a click runs the confirm listener when
        // one is set and then dismisses.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            });
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText) && cancelButton != null) {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
        } else if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // Two ids are involved: tapping "root" dismisses, while the empty listener on "rootView"
        // swallows taps on the inner container so they do not fall through to root.
        if (cancelable) {
            View rootView = findViewById(R.id.root);
            if (rootView != null) {
                rootView.setOnClickListener(v -> dismiss());
            }
            View contentContainer = findViewById(R.id.rootView);
            if (contentContainer != null) {
                contentContainer.setOnClickListener(v -> {

                });
            }
        }
    }

    @Override
    protected void findViews() {
        rootView = findViewById(R.id.rootView);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        dividerView = findViewById(R.id.divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        setCanceledOnTouchOutside(false);
        bindData();
    }

    /**
     *  设置弹框参数
     *  @param title 标题
       @param content 文案
       @param cancel 取消按钮文案
       @param confirm 确认按钮文案
       @param cancelListener 取消按钮事件
       @param confirmListener 确认按钮事件
     */
    public void setDialogContent(
        String title,
        String content,
        String cancel,
        String confirm,
        CancelListener cancelListener,
        ConfirmListener confirmListener) {
        // This only stores the values. They take effect when bindData runs during onCreate, so
        // calling it after the dialog is first shown changes nothing on screen.
        this.titleText = title;
        this.contentText = content;
        this.cancelText = cancel;
        this.confirmText = confirm;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    public void setContentGravity(int gravity) {
        this.gravity = gravity;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Besides the platform behaviour, it records the flag for bindData's outside-tap dismissal,
     * which is read only at creation.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }
}
