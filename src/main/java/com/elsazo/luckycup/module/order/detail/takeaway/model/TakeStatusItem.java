/*
 * Immutable list item carrying one order status code fixed at construction, reported as data group
 * 3, item type 41.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.model;

import com.elsazo.mxadapter.base.IItem;

public class TakeStatusItem implements IItem {

    private final int orderStatus;

    public TakeStatusItem(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 41;
    }
}
