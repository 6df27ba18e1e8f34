/*
 * Waits for a device location, then requests the shops near it that accept the given coupon. The
 * reply goes to CouponShopCallback, which reads the caller's callback from this object. A failed
 * or unavailable location becomes onError, and a null callback is skipped.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.order.model.Coupon;

class CouponLocationCallback implements LocationCallback {
    final Coupon coupon;
    final ShopService.ShopCallback callback;

    CouponLocationCallback(ShopServiceImpl shopService, Coupon coupon, ShopService.ShopCallback callback) {
        this.coupon = coupon;
        this.callback = callback;
    }

    @Override
    public void onLocation(@NonNull Location location) {
        // The coupon must be non-null by now, because its couponRuleId is read only when the
        // location arrives.
        LoaderProvider.getInstance().getStoreLoader().searchCouponShops(
                location.getLatitude(),
                location.getLongitude(),
                "10",
                coupon.couponRuleId
        ).subscribe(new CouponShopCallback(this));
    }

    @Override
    public void onLocationFailed() {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onLocationUnavailable() {
        if (callback != null) {
            callback.onError();
        }
    }

}
