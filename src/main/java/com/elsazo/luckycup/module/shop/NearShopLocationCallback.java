/*
 * Once a location is known, searches for nearby shops of the requested type and hands the reply to
 * NearShopCallback, which uses this object's callback. Location failure and unavailability both
 * become onError, so the callback must be non-null.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.model.Location;

class NearShopLocationCallback implements LocationCallback {
    final int type;
    final ShopService.ShopCallback callback;

    NearShopLocationCallback(ShopServiceImpl shopService, int type, ShopService.ShopCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onLocation(@NonNull Location location) {
        // Coordinates are sent as text, for example 31.23 becomes "31.23".
        LoaderProvider.getInstance().getStoreLoader().searchNearShops(
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                "10",
                type
        ).subscribe(new NearShopCallback(this));
    }

    @Override
    public void onLocationFailed() {
        callback.onError();
    }

    @Override
    public void onLocationUnavailable() {
        callback.onError();
    }


}
