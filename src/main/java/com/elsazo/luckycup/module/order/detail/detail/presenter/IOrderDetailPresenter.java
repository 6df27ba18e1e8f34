/*
 * Declares how a presenter loads an order by id, calls its shop and supplies delivery-fee rule
 * text.
 */
package com.elsazo.luckycup.module.order.detail.detail.presenter;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface IOrderDetailPresenter extends BasePresenter {

    void loadOrder(String orderId);

    void callShop();

    String getDeliveryFeeRules();
}
