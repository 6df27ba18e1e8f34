/*
 * Searches for a recommended shop around the reported location and passes the reply to
 * RecommendShopCallback, which reads this object's callback. A failed lookup becomes onError. An
 * unavailable one is handed, together with this callback, to LocationCallbackRegistry.
 */
package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.model.Location;

class RecommendLocationCallback implements LocationCallback {
    final ShopService.ShopCallback callback;

    RecommendLocationCallback(ShopServiceImpl shopService, ShopService.ShopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocation(@NonNull Location location) {
        // A coordinate of exactly 0 skips the search, and the callback then gets no event at all.
        // For example, latitude 0.0 with longitude 121.4 is skipped.
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            // The log prints longitude before latitude and reports the same 10 as kilometres.
            AppLogger.log("搜索推荐门店：(%s, %s) 10公里", location.getLongitude(), location.getLatitude());
            LoaderProvider.getInstance().getStoreLoader().searchRecommendShop(
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    "10"
            ).subscribe(new RecommendShopCallback(this));
        }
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
