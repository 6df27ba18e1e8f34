package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's input tip: name, district, area code, address and point.
 */
public class Tip {
    private final String poiId;
    private final String name;
    private final String district;
    private final String adcode;
    private final String address;
    private final LatLonPoint point;

    /**
     * Package-private, with no setters; the SDK's Tip has public setters and a type code this stub
     * lacks.
     */
    Tip(String poiId, String name, String district, String adcode, String address, LatLonPoint point) {
        this.poiId = poiId;
        this.name = name;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.point = point;
    }

    public String getPoiID() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
