package com.elsazo.luckycup.module.order.detail.detail.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter contract for an order detail page, bound to its view through BasePresenter.
 */
public interface OrderDetailPresenter2 extends BasePresenter {

    void loadOrder(String orderId);

    void requestRefund();

    String getOrderId();
}
