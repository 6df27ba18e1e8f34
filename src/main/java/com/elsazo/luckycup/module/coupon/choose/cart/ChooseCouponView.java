/*
 * Callbacks a cart presenter uses to redraw both rows after each selection change.
 */
package com.elsazo.luckycup.module.coupon.choose.cart;

import com.elsazo.mxbase.mvp.BaseView;

/**
 * 购物车优惠视图
 */

public interface ChooseCouponView extends BaseView {

    void resetState();

    void showVoucherDiscount(int discount);

    void showCouponDiscount(int discount);

}
