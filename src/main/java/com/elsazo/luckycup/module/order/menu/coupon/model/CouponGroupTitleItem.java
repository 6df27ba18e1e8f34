/*
 * List item with no data of its own; it only supplies group type 3 and item type 15, so a title
 * row can be placed.
 */
package com.elsazo.luckycup.module.order.menu.coupon.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class CouponGroupTitleItem implements Serializable, IItem {
    private static final long serialVersionUID = -1025000736187286528L;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 15;
    }
}
