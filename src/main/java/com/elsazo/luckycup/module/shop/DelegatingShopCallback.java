/*
 * Wraps a ShopCallback so that a list result becomes a single shop: the first entry goes to the
 * wrapped onShopFound, and an empty list becomes its onEmpty. Errors and empty results pass
 * straight through, so the wrapped callback must not be null.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;

import java.util.List;

class DelegatingShopCallback implements ShopService.ShopCallback {
    final ShopService.ShopCallback callback;

    DelegatingShopCallback(ShopServiceImpl shopService, ShopService.ShopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShopsFound(@NonNull List<ShopInfo> shops) {
        if (!shops.isEmpty()) {
            callback.onShopFound(shops.get(0));
        } else {
            onEmpty();
        }
    }

    @Override
    public void onError() {
        callback.onError();
    }

    @Override
    public void onEmpty() {
        callback.onEmpty();
    }

    @Override
    public void onShopFound(@NonNull ShopInfo shopInfo) {
        // Goes to ShopCallbacks, whose body is empty, so single-shop and phone events sent to this
        // wrapper itself are dropped.
        ShopCallbacks.notifyShop(this, shopInfo);
    }

    @Override
    public void onPhonesFound(List<String> phones) {
        ShopCallbacks.notifyPhones(this, phones);
    }
}
