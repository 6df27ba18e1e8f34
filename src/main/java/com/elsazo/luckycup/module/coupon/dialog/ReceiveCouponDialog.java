/*
 * Success dialog for a received coupon. It reuses the CommonDialog flow with its own layout, and
 * after the base class binds the content it recolors one phrase of that text.
 */
package com.elsazo.luckycup.module.coupon.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.mxbase.utils.ColorUtils;

public class ReceiveCouponDialog extends CommonDialog {

    public ReceiveCouponDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_receive_coupon;
    }

    @Override
    protected void bindData() {
        // The base bind runs first so the content text is already set when it is read back and
        // wrapped in color spans.
        super.bindData();
        TextView content = this.contentView;
        // With no content view in the layout, the recoloring is skipped.
        if (content != null) {
            content.setText(SpanUtils.applyColorSpans(content.getText().toString(), ColorUtils.getColor(R.color.red), "我的-优惠券"));
        }
    }
}
