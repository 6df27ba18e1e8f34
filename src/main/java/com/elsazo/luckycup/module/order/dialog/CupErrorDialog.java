/*
 * Two-button confirm or cancel dialog inflated from dialog_cup_error. findViews looks up both
 * buttons and bindData wires them, so findViews must have run before bindData. Each button calls
 * its optional listener and then dismisses, whether or not a listener is set.
 */
package com.elsazo.luckycup.module.order.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.BaseDialog;
import com.elsazo.luckycup.module.dialog.CommonDialog;

public class CupErrorDialog extends BaseDialog {

    private CommonDialog.ConfirmListener confirmListener;
    private CommonDialog.CancelListener cancelListener;

    private TextView cancelView;
    private TextView confirmView;

    public CupErrorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Listeners are read at click time, so setListeners takes effect even after the dialog is
        // shown.
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
    }

    @Override
    protected void findViews() {
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cup_error;
    }

    /**
     * Either listener may be null; that button then only dismisses.
     */
    public void setListeners(CommonDialog.ConfirmListener confirmListener, CommonDialog.CancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }
}
