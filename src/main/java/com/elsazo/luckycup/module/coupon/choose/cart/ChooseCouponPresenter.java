/*
 * Contract between the cart coupon page and its presenter. The page binds a cart, reports each
 * selection change, and on confirm reads the resulting parameter to pass to CouponService.
 */
package com.elsazo.luckycup.module.coupon.choose.cart;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.SelectedVoucherList;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * 购物车选优惠
 */

public interface ChooseCouponPresenter extends BasePresenter {

    /**
     * ChooseCouponActivity passes -1 in a type slot, with an empty code, when that kind is not
     * selected; the voucher list may be null or empty.
     */
    void selectCoupon(int couponType, String couponCode,int voucherType, List<SelectedVoucherList> productVoucherList);

    /**
     * 绑定购物车
     */
    void bindCart(@NonNull CartResp cartResp);

    /**
     * Read once, when the user confirms; the page then closes.
     */
    CouponService.ChooseCouponParam getChooseParam();
}
