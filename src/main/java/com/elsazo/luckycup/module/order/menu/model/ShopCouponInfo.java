/*
 * Holds coupon and count figures for a shop as a serializable bean with private fields, plain
 * getters and setters, and no logic between them. Pickup and takeaway figures are kept in separate
 * fields.
 */
package com.elsazo.luckycup.module.order.menu.model;

import java.io.Serializable;

public class ShopCouponInfo implements Serializable {

    /**
     * Each field is set only through its setter; count is stored on its own and is never derived
     * from the pickup or takeaway counts.
     */
    private int selfCount;
    private int takeAwayCount;
    private int selfNeedCouponCount;
    private int takeAwayNeedCouponCount;
    private int count;
    private String jumpProductId;

    public int getCount() {
        return count;
    }

    public String getJumpProductId() {
        return jumpProductId;
    }

    public int getSelfCount() {
        return selfCount;
    }

    public int getSelfNeedCouponCount() {
        return selfNeedCouponCount;
    }

    public int getTakeAwayCount() {
        return takeAwayCount;
    }

    public int getTakeAwayNeedCouponCount() {
        return takeAwayNeedCouponCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setJumpProductId(String jumpProductId) {
        this.jumpProductId = jumpProductId;
    }

    public void setSelfCount(int selfCount) {
        this.selfCount = selfCount;
    }

    public void setSelfNeedCouponCount(int selfNeedCouponCount) {
        this.selfNeedCouponCount = selfNeedCouponCount;
    }

    public void setTakeAwayCount(int takeAwayCount) {
        this.takeAwayCount = takeAwayCount;
    }

    public void setTakeAwayNeedCouponCount(int takeAwayNeedCouponCount) {
        this.takeAwayNeedCouponCount = takeAwayNeedCouponCount;
    }
}
