/*
 * Serializable bean that holds one marketing activity: its name, image URLs, id, a receivable flag
 * and the coupon rules it offers. It only stores values and interprets none of them. The public
 * no-argument constructor and the setters let the object be filled field by field after it is
 * created.
 */
package com.elsazo.luckycup.module.coupon.onekey.model;

import java.io.Serializable;
import java.util.List;

public class OneKeyActivityInfo implements Serializable {

    private String marketingName;

    /**
     * Stored as an int, not a boolean, and nothing in this class maps its values to a meaning; it
     * is 0 until it is set.
     */
    private int canReceive;

    private String marketingImageUrl;

    private String shareImageUrl;

    private String marketingId;

    /**
     * Stays null until setCouponRules is called, so callers must guard against null before they
     * iterate.
     */
    private List<OneKeyCoupon> couponRules;

    public OneKeyActivityInfo() {

    }

    public int getCanReceive() {
        return canReceive;
    }

    public List<OneKeyCoupon> getCouponRules() {
        return couponRules;
    }

    public String getMarketingId() {
        return marketingId;
    }

    public String getMarketingImageUrl() {
        return marketingImageUrl;
    }

    public String getMarketingName() {
        return marketingName;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setCanReceive(int canReceive) {
        this.canReceive = canReceive;
    }

    public void setCouponRules(List<OneKeyCoupon> couponRules) {
        this.couponRules = couponRules;
    }

    public void setMarketingId(String marketingId) {
        this.marketingId = marketingId;
    }

    public void setMarketingImageUrl(String marketingImageUrl) {
        this.marketingImageUrl = marketingImageUrl;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }
}
