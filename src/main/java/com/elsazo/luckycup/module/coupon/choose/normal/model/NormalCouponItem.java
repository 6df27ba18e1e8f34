/*
 * Row model that pairs one Coupon with a select flag, which the activity sets and the delegate
 * reads. Its type methods return the fixed codes 3 and 36.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.model;

import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class NormalCouponItem implements Serializable, IItem {

    public Coupon couponDetail;
    public boolean select;

    public NormalCouponItem(Coupon couponDetail) {
        this.couponDetail = couponDetail;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 36;
    }
}
