package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's my-location layer style: the icon and the follow type.
 */
public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int type;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getMyLocationType() {
        return type;
    }
}
