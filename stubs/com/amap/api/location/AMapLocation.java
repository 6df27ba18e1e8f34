/*
 * Holds a fix built only inside this package, with no setters, unlike the SDK's class, which
 * extends android.location.Location and can be filled in by the app.
 */
package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's fix: coordinates, address parts and an error code (0 is a
 * good fix, 12 means the location permission is missing).
 */
public class AMapLocation {
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String address;
    private final String adCode;

    AMapLocation(int errorCode, double latitude, double longitude, String province, String city,
                 String district, String address, String adCode) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }
}
