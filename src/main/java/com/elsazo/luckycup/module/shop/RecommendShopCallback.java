/*
 * Reads the recommended-shop reply as one Shop and reports it only when it has a non-empty shop
 * id. A missing id, a null result or a failed request all become onEmpty, so this class never
 * calls onError.
 */
package com.elsazo.luckycup.module.shop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.luckycup.network.base.ApiObserver;

class RecommendShopCallback extends ApiObserver {
    final RecommendLocationCallback outer;

    RecommendShopCallback(RecommendLocationCallback outer) {
        this.outer = outer;
    }

    @Override
    protected void onObjectData(@NonNull JSONObject jsonObject) {
        Shop recommendShop = jsonObject.toJavaObject(Shop.class);
        if ((recommendShop != null) && !TextUtils.isEmpty(recommendShop.getShopId())) {
            outer.callback.onShopFound(recommendShop);
        } else {
            outer.callback.onEmpty();
        }
    }

    @Override
    protected void onFailure(int status, String message) {
        outer.callback.onEmpty();
    }
}
