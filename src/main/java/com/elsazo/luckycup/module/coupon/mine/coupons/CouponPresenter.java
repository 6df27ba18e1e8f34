/*
 * Presenter contract that adds reload, next-page and page-number calls to BasePresenter.
 */
package com.elsazo.luckycup.module.coupon.mine.coupons;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface CouponPresenter extends BasePresenter {
    void reload();

    void loadMore();

    void showPage(int page);
}
