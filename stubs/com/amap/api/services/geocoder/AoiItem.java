package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's area of interest: name and area code.
 */
public class AoiItem {
    private final String aoiName;
    private final String adCode;

    AoiItem(String aoiName, String adCode) {
        this.aoiName = aoiName;
        this.adCode = adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAdCode() {
        return adCode;
    }
}
