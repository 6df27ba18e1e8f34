package com.elsazo.luckycup.module.order.manage.model;

import com.elsazo.mxadapter.base.IItem;

/**
 * Footer row (group 3, type 22) appended after the last order card once loading is complete.
 */
public class OrderFooterItem implements IItem {

    private String tail = "没有更多订单了";

    public String getTail() {
        return tail;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 22;
    }
}
