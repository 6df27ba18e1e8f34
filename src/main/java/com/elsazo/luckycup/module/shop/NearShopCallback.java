/*
 * Converts the nearby-shop search reply into a new list for the callback held by
 * NearShopLocationCallback. Only array data is handled here, and that callback is used without a
 * null check.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.luckycup.network.base.ApiObserver;

import java.util.ArrayList;
import java.util.List;

class NearShopCallback extends ApiObserver {
    final NearShopLocationCallback outer;

    NearShopCallback(NearShopLocationCallback outer) {
        this.outer = outer;
    }

    @Override
    protected void onArrayData(@NonNull JSONArray jsonArray) {
        List<Shop> shopList = jsonArray.toJavaList(Shop.class);
        outer.callback.onShopsFound(new ArrayList<>(shopList));
    }
}
