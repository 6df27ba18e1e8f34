/*
 * Presenter contract for the purchase-record screen; it adds load-more paging and a refund request
 * for one record to the base presenter.
 */
package com.elsazo.luckycup.module.coupon.buyrecord.contract;

import com.elsazo.luckycup.module.coupon.buyrecord.model.VirtualCouponRecordModel;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface BuyRecordPresenter extends BasePresenter {
    void onLoadMore();

    void onRefundRequest(VirtualCouponRecordModel item);
}
