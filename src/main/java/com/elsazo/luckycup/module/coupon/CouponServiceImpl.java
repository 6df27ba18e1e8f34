/*
 * Keeps coupon-selection state between the order flow and the chooser screen. chooseCoupon stores
 * the callback and cart, then starts ChooseCouponActivity with the two counts as extras.
 * chooseCallback later hands the result to that stored callback once and clears it, so a second
 * call without a new chooseCoupon does nothing. The cart and the usable-coupon list live in fields
 * that updateCartResp and saveUsableCoupons overwrite.
 */
package com.elsazo.luckycup.module.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.coupon.choose.ChooseCouponActivity;
import com.elsazo.luckycup.module.coupon.rule.CouponRuleActivity;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxbase.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class CouponServiceImpl implements CouponService {
    @Override
    public String serviceClassPath() {
        return CouponServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }

    /**
     * Held from chooseCoupon until the first chooseCallback; a new chooseCoupon before then
     * replaces it, and the older callback is never called.
     */
    private ChooseCouponCallback chooseCouponCallback;

    private CartResp cartResp;

    private final List<Coupon> normalCoupons = new ArrayList<>();

    @Override
    public void chooseCallback(ChooseCouponParam param) {
        if (chooseCouponCallback != null) {
            chooseCouponCallback.onChosen(param);
            chooseCouponCallback = null;
        }
    }

    @Override
    public void chooseCoupon(Context context, CartResp cartResp, int voucherCount, int normalCouponCount, ChooseCouponCallback callback) {
        chooseCouponCallback = callback;
        this.cartResp = cartResp;
        Intent intent = new Intent(context, ChooseCouponActivity.class);
        intent.putExtra("voucherCouponCount", voucherCount);
        intent.putExtra("normalCouponCount", normalCouponCount);
        context.startActivity(intent);
    }

    @Override
    public void showCouponRule(Coupon coupon) {
        // Starts the rule screen from whichever activity is on top; if the stack has none, the
        // call quietly does nothing.
        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, CouponRuleActivity.class);
            intent.putExtra("coupon", coupon);
            topActivity.startActivity(intent);
        }
    }

    @Override
    public CartResp getCartResp() {
        return cartResp;
    }

    @Override
    public void updateCartResp(@NonNull CartResp cartResp) {
        this.cartResp = cartResp;
    }

    @Override
    public void saveUsableCoupons(@NonNull List<Coupon> coupons) {
        normalCoupons.clear();
        normalCoupons.addAll(coupons);
    }

    @Override
    public List<Coupon> getUsableCoupons() {
        // Returns the field itself rather than a copy, so a later saveUsableCoupons changes what
        // earlier callers hold.
        return normalCoupons;
    }
}
