/*
 * Presenter contract for a marketing activity screen: it loads the activity's details and claims
 * its coupons, and both calls are keyed by the marketing id.
 */
package com.elsazo.luckycup.module.coupon.onekey.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface OneKeyPresenter extends BasePresenter {

    void receiveCoupon(String marketingId);

    void loadActivityInfo(String marketingId);
}
