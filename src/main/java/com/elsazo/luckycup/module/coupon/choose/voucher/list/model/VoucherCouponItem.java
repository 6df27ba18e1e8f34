/*
 * List row that wraps one Coupon along with two display flags. Its group type 3 and item type 36
 * are what VoucherCouponDelegate checks to claim and enable the row.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.model;

import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class VoucherCouponItem implements Serializable, IItem {
    private static final long serialVersionUID = -1476420902329516450L;

    /**
     * isUsed shows the row's flag badge. isUsing drives the selection icon and whether a tap sends
     * select or deselect.
     */
    public boolean isUsed;
    public boolean isUsing;
    public Coupon couponDetail;

    public VoucherCouponItem(Coupon couponDetail) {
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
