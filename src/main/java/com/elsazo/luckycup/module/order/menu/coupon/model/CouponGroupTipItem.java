package com.elsazo.luckycup.module.order.menu.coupon.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * Tip row (group 3, type 16) with the coupon pack's remark; "<br>" marks line breaks.
 */
public class CouponGroupTipItem implements Serializable, IItem {
    private static final long serialVersionUID = 1L;

    private final String remark;

    public CouponGroupTipItem(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 16;
    }
}
