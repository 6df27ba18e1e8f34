/*
 * Turns the coupon-shop search reply into a new list for onShopsFound and reports a failed request
 * as onEmpty rather than onError. An empty array still arrives as an empty list through
 * onShopsFound, not as onEmpty.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.luckycup.network.base.ApiObserver;

import java.util.ArrayList;
import java.util.List;

class CouponShopCallback extends ApiObserver {
    final CouponLocationCallback outer;

    CouponShopCallback(CouponLocationCallback outer) {
        this.outer = outer;
    }

    @Override
    protected void onArrayData(@NonNull JSONArray jsonArray) {
        List<Shop> shopList = jsonArray.toJavaList(Shop.class);
        // A null callback drops the result without any event.
        if ((shopList != null) && (outer.callback != null)) {
            outer.callback.onShopsFound(new ArrayList<>(shopList));
        }
    }

    @Override
    protected void onFailure(int status, String message) {
        if (outer.callback != null) {
            outer.callback.onEmpty();
        }
    }
}
