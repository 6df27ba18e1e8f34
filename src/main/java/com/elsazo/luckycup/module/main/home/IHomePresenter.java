package com.elsazo.luckycup.module.main.home;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter contract of the home page (HomeFragment): coupon count and item rebuild besides BasePresenter.
 */
public interface IHomePresenter extends BasePresenter {
    void loadCouponCount();

    void reloadItems();
}
