package com.elsazo.luckycup.module.shop.near.presenter;

import androidx.annotation.NonNull;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.MarkerOptions;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Map-facing view contract; marker and camera calls take AMap types directly.
 */
public interface NearMapView extends BaseView {

    void showLocationUnavailable();

    /**
     * The shop is passed with its marker options, and showInfoWindow is a separate flag for this
     * marker.
     */
    void addMarker(@NonNull ShopInfo shop, @NotNull MarkerOptions markerOptions, boolean showInfoWindow);

    void moveCamera(@NonNull CameraUpdate cameraUpdate);

    void centerOnLocation(@NotNull Location location);

    void onMapReady();
}
