package com.elsazo.luckycup.order.detail.view;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Callbacks for order actions; both methods receive an order id string.
 */
public interface IOrderPayPresenter extends BasePresenter {


    /**
     * 查询订单后发起支付。
     */
    void payOrder(@NonNull String orderId);

    /**
     * 查询支付结果。
     */
    void checkPayResult(String orderId);
}
