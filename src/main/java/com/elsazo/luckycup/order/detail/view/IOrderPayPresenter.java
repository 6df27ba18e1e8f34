package com.elsazo.luckycup.order.detail.view;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Callbacks for order actions; both methods receive an order id string.
 */
public interface IOrderPayPresenter extends BasePresenter {


    /**
     * 展示警告信息。
     */
    void payOrder(@NonNull String orderId);

    /**
     * 展示错误信息。
     */
    void checkPayResult(String orderId);
}
