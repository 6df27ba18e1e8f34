/*
 * Carries one delivery order's recipient data as an IItem row with group code 3 and item code 20.
 * The data covers name, gender, phone, address text and id, coordinates, a ShopInfo and the
 * isOutAddress flag. Each field has a plain getter and setter with no validation or cross-field
 * checks, so unset fields stay null, 0, 0.0 or false.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 外卖-信息实体
 */
public class TakeoutInfoItem implements IItem, Serializable {
    private static final long serialVersionUID = -4942183053438144206L;

    /**
     * Kept as a raw int; this class attaches no meaning to particular values.
     */
    private int gender;
    /**
     * Latitude and longitude default to 0.0, which this class cannot tell apart from a real zero
     * coordinate.
     */
    private double latitude;
    /**
     * Defaults to false; its setter is setOutAddress and its getter is isOutAddress, following
     * boolean bean naming.
     */
    private boolean isOutAddress;
    private double longitude;
    /**
     * Held by reference as passed; the getter returns that same instance.
     */
    private ShopInfo mxbcShop;
    private String address;
    private String detailAddress;
    private String consigneeAddressId;
    private String consigneeName;
    private String mobilePhone;

    public String getAddress() {
        return address;
    }

    public String getConsigneeAddressId() {
        return consigneeAddressId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public ShopInfo getMxbcShop() {
        return mxbcShop;
    }

    public boolean isOutAddress() {
        return isOutAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsigneeAddressId(String consigneeAddressId) {
        this.consigneeAddressId = consigneeAddressId;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMxbcShop(ShopInfo mxbcShop) {
        this.mxbcShop = mxbcShop;
    }

    public void setOutAddress(boolean outAddress) {
        isOutAddress = outAddress;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 20;
    }
}
