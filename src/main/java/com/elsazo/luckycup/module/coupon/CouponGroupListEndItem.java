/*
 * Serializable list item that holds no data and only reports a fixed group type of 3 and item type
 * of 37 to the adapter.
 */
package com.elsazo.luckycup.module.coupon;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class CouponGroupListEndItem implements IItem, Serializable {
    private static final long serialVersionUID = 2897725249132677181L;


    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 37;
    }

}
