package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's input-tips query: keyword, city (name, city code or area
 * code), an optional point to rank by, and whether tips must lie in the city.
 */
public class InputtipsQuery {
    final String keyword;
    final String city;
    LatLonPoint location;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
