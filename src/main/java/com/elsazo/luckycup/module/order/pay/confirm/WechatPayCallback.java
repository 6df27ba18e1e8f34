/*
 * Bridges the WeChat Pay check to the order screen: once PayService reports that the check passed,
 * onChecked calls the activity's confirmOrderPay, which may show a shop dialog before placing the
 * order.
 */
package com.elsazo.luckycup.module.order.pay.confirm;

import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.common.service.PayService;

class WechatPayCallback implements PayService.PayCheckCallback {
    @NonNull
    final OrderConfirmActivity activity;
    @NonNull
    final View view;

    WechatPayCallback(@NonNull OrderConfirmActivity activity, @NonNull View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onChecked() {
        activity.confirmOrderPay();
    }
}
