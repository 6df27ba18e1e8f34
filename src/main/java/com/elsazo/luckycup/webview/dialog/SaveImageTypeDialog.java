/*
 * Dialog offering to save an image, share it to one of two targets, or cancel, and reporting the
 * choice to a SaveImageListener set by the caller. bindData wires the buttons that findViews looks
 * up, so it relies on findViews having run first.
 */
package com.elsazo.luckycup.webview.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.BaseDialog;

public class SaveImageTypeDialog extends BaseDialog {

    private View saveButton;
    private View shareWxFriendButton;
    private View shareWxFriendCircleButton;
    private View cancelButton;

    /**
     * Optional. When it is null the buttons only dismiss.
     */
    private SaveImageListener listener;
    public interface SaveImageListener {
        void onSave();
        void onShare(int appCode);
    }

    public void setListener(SaveImageListener listener) {
        this.listener = listener;
    }

    public SaveImageTypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Each action button calls the listener first and then dismisses, so the dialog closes
        // even without a listener.
        saveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSave();
            }
            dismiss();
        });
        shareWxFriendButton.setOnClickListener(v -> {
            if (listener != null) {
                // onShare gets 1 from the share_wx_friend button and 2 from
                // share_wx_friend_circle. WebViewActivity passes this code straight to
                // ShareService.shareTo.
                listener.onShare(1);
            }
            dismiss();
        });
        shareWxFriendCircleButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShare(2);
            }
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());

        // Tapping the root view dismisses as well.
        findViewById(R.id.rootView).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void findViews() {
        super.findViews();
        saveButton = findViewById(R.id.save);
        shareWxFriendButton = findViewById(R.id.share_wx_friend);
        shareWxFriendCircleButton = findViewById(R.id.share_wx_friend_circle);
        cancelButton = findViewById(R.id.cancel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save_image_type;
    }

}
