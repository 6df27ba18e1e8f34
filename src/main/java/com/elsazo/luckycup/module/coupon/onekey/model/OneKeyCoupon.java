/*
 * Serializable bean for one coupon rule of a marketing activity, with amounts as doubles and type
 * fields as plain ints that are not interpreted here. Because it implements IItem, a coupon can go
 * straight into an adapter's item list without a wrapper.
 */
package com.elsazo.luckycup.module.coupon.onekey.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OneKeyCoupon implements Serializable, IItem {

    /**
     * Fields that are never set keep Java defaults: the numeric ones read back as 0 or 0.0 and the
     * strings as null.
     */
    private double couponAmount;

    private double couponDiscount;

    private String couponRuleId;

    private String couponRuleName;

    private String couponTag;

    private int couponType;

    private int deductType;

    private double enableAmount;

    private double maxDiscountAmount;

    private int num;

    public OneKeyCoupon() {

    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getDeductType() {
        return deductType;
    }

    public double getEnableAmount() {
        return enableAmount;
    }

    public double getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public int getNum() {
        return num;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponDiscount(double couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDeductType(int deductType) {
        this.deductType = deductType;
    }

    public void setEnableAmount(double enableAmount) {
        this.enableAmount = enableAmount;
    }

    public void setMaxDiscountAmount(double maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Both IItem type methods return 0, so every coupon reports the same group and item type. An
     * adapter that picks layouts by these values gives all coupons one layout.
     */
    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
