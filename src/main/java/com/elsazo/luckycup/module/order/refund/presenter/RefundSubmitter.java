/*
 * Presenter contract that sends a refund request for one order with reason ids and a remark.
 */
package com.elsazo.luckycup.module.order.refund.presenter;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface RefundSubmitter extends BasePresenter {

    void submitRefund(
            String orderId,
            int reasonId,
            int reasonTypeId,
            String remark);
}
