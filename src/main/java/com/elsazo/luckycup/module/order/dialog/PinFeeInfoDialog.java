/*
 * Informational dialog built on CommonDialog with its own dialog_pin_fee_info layout and a close
 * icon that dismisses it.
 */
package com.elsazo.luckycup.module.order.dialog;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.CommonDialog;

public class PinFeeInfoDialog extends CommonDialog {

    private ImageView closeView;

    public PinFeeInfoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // Overrides bindData without calling super, so the close icon's dismiss listener is the
        // only binding set here.
        closeView.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void findViews() {
        // super.findViews runs first so CommonDialog's own view lookups still happen before the
        // close icon is found.
        super.findViews();
        closeView = findViewById(R.id.close);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pin_fee_info;
    }
}
