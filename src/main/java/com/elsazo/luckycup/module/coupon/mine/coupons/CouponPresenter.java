package com.elsazo.luckycup.module.coupon.mine.coupons;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface CouponPresenter extends BasePresenter {
    void showLoading();

    void showEmpty();

    void showPage(int page);
}
