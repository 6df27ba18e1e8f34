/*
 * Dialog that offers two coupon-use choices. Tapping either menu first runs the matching callback
 * from setCallbacks and then dismisses; the close button only dismisses. findViews must run before
 * bindData, because bindData uses the three views it looks up.
 */
package com.elsazo.luckycup.module.coupon.mine.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class ChooseTypeDialog extends CommonDialog {

    private View closeButton;
    private View takeOutMenu;
    private View shopMenu;

    public ChooseTypeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the callbacks in fields inherited from CommonDialog. Either may be null; the click
     * handlers check for null before calling.
     */
    public void setCallbacks(CancelListener cancelListener, ConfirmListener confirmListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void bindData() {
        shopMenu.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#F9F9F9")));
        takeOutMenu.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#F9F9F9")));
        closeButton.setOnClickListener(v -> dismiss());

        // The shop choice reports through the cancel callback, so callers read a cancel as "shop"
        // and not as the dialog being dismissed.
        shopMenu.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });

        // The take-out choice reports through the confirm callback.
        takeOutMenu.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

    @Override
    protected void findViews() {
        // The parent lookup runs first, then the dialog-specific views are found in this layout.
        super.findViews();

        shopMenu = findViewById(R.id.shop_menu);
        takeOutMenu = findViewById(R.id.take_out_menu);
        closeButton = findViewById(R.id.close);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_coupon_type;
    }
}
