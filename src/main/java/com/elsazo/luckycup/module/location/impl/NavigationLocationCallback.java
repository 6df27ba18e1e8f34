/*
 * Turns the current position into a route to a shop. It tries AMap, then Tencent Maps, then Baidu
 * Maps, and shows a toast if none opens. Location errors are passed to LocationCallbackRegistry
 * along with this callback.
 */
package com.elsazo.luckycup.module.location.impl;

import android.content.Context;
import android.text.TextUtils;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;

public final class NavigationLocationCallback implements LocationCallback {
    private final ShopInfo target;
    private final Context context;

    public NavigationLocationCallback(ShopInfo target, Context context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public final void onLocation(Location current) {
        // A shop with no address gets no navigation, even if it has coordinates.
        if (TextUtils.isEmpty(target.getAddress())) {
            return;
        }
        // Any exception moves on to the next app, including a NumberFormatException from the
        // shop's coordinate strings. Such a value fails all three apps the same way and ends in
        // the toast.
        try {
            MapAppNavigator.openAmap(context, current.getLatitude(), current.getLongitude(),
                    current.getAddress(), Double.parseDouble(target.getLatitude()),
                    Double.parseDouble(target.getLongitude()), target.getAddress());
        } catch (Exception e0) {
            try {
                MapAppNavigator.openTencentMap(context, current.getLatitude(), current.getLongitude(),
                        current.getAddress(), Double.parseDouble(target.getLatitude()),
                    Double.parseDouble(target.getLongitude()), target.getAddress());
            } catch (Exception e1) {
                try {
                    MapAppNavigator.openBaiduMap(context, current.getLatitude(), current.getLongitude(),
                            current.getAddress(), Double.parseDouble(target.getLatitude()),
                        Double.parseDouble(target.getLongitude()), target.getAddress());
                } catch (Exception e2) {
                    ToastUtils.show(ResourceUtils.getString(R.string.map_application_cant_open));
                }
            }
        }
    }

    @Override
    public void onLocationUnavailable() {
        LocationCallbackRegistry.onLocationUnavailable(this);
    }

    @Override
    public void onLocationFailed() {
        LocationCallbackRegistry.onLocationFailed(this);
    }
}
