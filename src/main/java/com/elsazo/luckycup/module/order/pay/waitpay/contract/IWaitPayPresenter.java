package com.elsazo.luckycup.module.order.pay.waitpay.contract;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Contract for paying an existing order. It loads and cancels the order and gives the delivery-fee rules.
 */
public interface IWaitPayPresenter extends BasePresenter {
    String getDeliveryFeeRules();
    void cancelOrder(String orderId);

    /**
     * The order id passed in must not be null.
     */
    void loadOrder(@NonNull String orderId);
}
