/*
 * Once a location arrives it opens the takeout shop list route, ignoring the location itself; when
 * none is available it shows a toast asking for location permission.
 */
package com.elsazo.luckycup.menu;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ToastUtils;

class ShopListLocationListener implements LocationCallback {
    ShopListLocationListener(MenuFragment fragment) {
    }

    @Override
    public void onLocation(@NonNull Location location) {
                AppRouter.routeUrl("/takeout/shoplist");
    }

    @Override
    public void onLocationUnavailable() {
        ToastUtils.show("请开启位置权限");
    }
}
