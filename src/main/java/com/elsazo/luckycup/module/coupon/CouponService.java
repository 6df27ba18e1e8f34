/*
 * Declares the coupon service contract. A chooser is started with the cart, two counts and a
 * callback, and its result comes back through chooseCallback as a ChooseCouponParam. The service
 * also holds the current cart response and a list of usable coupons.
 */
package com.elsazo.luckycup.module.coupon;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.module.order.model.SelectedVoucherList;
import com.elsazo.service.IService;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CouponService extends IService {
    class ChooseCouponParam implements Serializable {
        public int useCouponMode;
        public int useVoucherMode;
        public String couponCode;
        public List<SelectedVoucherList> productVoucherList;
    }

    interface ChooseCouponCallback {
        void onChosen(ChooseCouponParam param);
    }

    /**
     * Delivers the chooser's selection to the callback that was passed to chooseCoupon.
     */
    void chooseCallback(ChooseCouponParam param);

    void chooseCoupon(Context context, CartResp cartResp, int voucherCount, int normalCouponCount, ChooseCouponCallback callback);

    void showCouponRule(Coupon coupon);

    CartResp getCartResp();

    void updateCartResp(@NotNull CartResp cartResp);

    void saveUsableCoupons(@NonNull List<Coupon> coupons);

    List<Coupon> getUsableCoupons();
}
