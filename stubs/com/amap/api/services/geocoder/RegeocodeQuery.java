package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's reverse-geocode query: point, radius in metres, coordinate
 * type, and extensions ("base": address only; "all": also the POIs and AOIs around).
 */
public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;
    String extensions = "base";

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }
}
