/*
 * Image-based tip dialog inflated from dialog_cup_tip. Tapping the image acts as confirm and
 * tapping the close icon acts as cancel. Each tap calls its optional listener, then dismisses the
 * dialog.
 */
package com.elsazo.luckycup.module.order.dialog;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.BaseDialog;
import com.elsazo.luckycup.module.dialog.CommonDialog;

public class CupTipDialog extends BaseDialog {

    private CommonDialog.ConfirmListener confirmListener;
    private CommonDialog.CancelListener cancelListener;

    private ImageView imageView;
    private ImageView closeView;

    public CupTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // The whole image is the confirm target; listeners are read at click time.
        imageView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        closeView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
    }

    @Override
    protected void findViews() {
        imageView = findViewById(R.id.image);
        closeView = findViewById(R.id.close);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cup_tip;
    }

    /**
     * Either listener may be null; that tap then only dismisses.
     */
    public void setListeners(CommonDialog.ConfirmListener confirmListener, CommonDialog.CancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }
}
