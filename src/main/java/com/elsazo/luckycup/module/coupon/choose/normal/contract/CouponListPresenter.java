/*
 * Presenter contract for the normal coupon list; loadCart receives the cart the screen got from
 * CouponService.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.contract;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface CouponListPresenter extends BasePresenter {

    void loadCart(CartResp cartResp);

}
