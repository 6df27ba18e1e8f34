/*
 * Declares what the checkout screen can ask of its presenter. It can change the draft order: point
 * type, coupon parameter, cart, add-on product counts and remark. It can request a cart preview
 * refresh, a marketing load or order placement. It can also query state the presenter holds, such
 * as the cart, the remark and take-time status.
 */
package com.elsazo.luckycup.module.order.pay.confirm.contract;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface ICheckoutPresenter extends BasePresenter {
    void applyPointType();

    void refreshCartPreview();

    void placeOrder();

    void loadMarketingInfo();

    void updateCouponParam(@NonNull CouponService.ChooseCouponParam couponParam);

    void setCartResp(@NonNull CartResp cartResp);

    void decreasePlusProduct(PlusMarketingInfo.PlusProduct plusProduct);

    void setPlusMarketingInfo(PlusMarketingInfo plusMarketingInfo);

    void increasePlusProduct(PlusMarketingInfo.PlusProduct plusProduct);

    void setRemark(String errorMsg);

    String getDeliveryFeeRules();

    CartResp getCartResp();

    boolean isTakeTimeExpired();

    boolean hasTakeoutAddress();

    String getRemark();

    boolean isScheduledTake();
}
