/*
 * Wraps a coupon and a locally assigned status as a list item whose item type depends on whether
 * the coupon has a list image.
 */
package com.elsazo.luckycup.module.coupon.mine.model;

import android.text.TextUtils;

import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 优惠券数据实体
 */

public class CouponItem implements Serializable, IItem {
    public Coupon couponDetail;
    /**
     * Fixed at construction and read through getNativeStatus and the status switch.
     */
    private final int couponNativeStatus;

    public CouponItem(Coupon couponDetail, int status) {
        this.couponDetail = couponDetail;
        couponNativeStatus = status;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        // A missing coupon is treated like one without a list image, so either case gives 36.
        if (couponDetail == null || TextUtils.isEmpty(couponDetail.listImgUrl)) {
            return 36;
        }
        return 54;
    }

    public int getNativeStatus() {
        return couponNativeStatus;
    }

    /**
     * Every status, including unlisted ones, reaches the same empty-string return.
     */
    public String getStatusText() {
        switch (couponNativeStatus) {
            case 0:
            case 10:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                // do nothing
                break;
        }
        return "";
    }
}
