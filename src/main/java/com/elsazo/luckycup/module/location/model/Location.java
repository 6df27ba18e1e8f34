/*
 * Serializable holder for one place, filled and read through plain getters and setters, with no
 * validation or derived values.
 */
package com.elsazo.luckycup.module.location.model;

import java.io.Serializable;

/**
 * 位置：经纬度、城市、地址（POI 名）、补充说明、区域码，以及到参照点的距离（公里）
 */
public class Location implements Serializable {

    /**
     * Explicit id, so Java serialization does not derive one from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unset coordinates read as 0.0, not null, so they cannot be told apart from a real zero.
     */
    private double latitude;
    private double longitude;
    /**
     * The string fields stay null until they are set.
     */
    private String city;
    private String address;
    private String snippet;
    private String areaId;
    /**
     * Stored as given; nothing here computes it from the coordinates.
     */
    private double distance;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
