/*
 * Bridges a location lookup to ShopServiceImpl.searchNearestShops, which searches around the
 * position and reports only the first shop found. A failed lookup becomes onError. An unavailable
 * one is handed, together with this callback, to LocationCallbackRegistry.
 */
package com.elsazo.luckycup.module.shop;

import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.model.Location;

public final class NearestLocationCallback implements LocationCallback {
    private final ShopServiceImpl shopService;
    private final ShopService.ShopCallback callback;

    public NearestLocationCallback(ShopServiceImpl shopService, ShopService.ShopCallback callback) {
        this.shopService = shopService;
        this.callback = callback;
    }

    @Override
    public final void onLocation(final Location location) {
        shopService.searchNearestShops(callback, location);
    }

    @Override
    public void onLocationFailed() {
        callback.onError();
    }

    @Override
    public void onLocationUnavailable() {
        LocationCallbackRegistry.onLocationUnavailable(this);
    }

}
