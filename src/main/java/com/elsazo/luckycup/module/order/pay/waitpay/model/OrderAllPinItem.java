/*
 * Holds a list of OrderPinItem entries plus two display settings, a showAll flag and a hold count,
 * as one list row of item type 45 in group 3. hold starts at 2 and showAll at false until their
 * setters change them.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class OrderAllPinItem implements IItem, Serializable {

    private boolean showAll;
    private int hold = 2;
    private List<OrderPinItem> orderPinItems;

    public int getHold() {
        return hold;
    }

    public List<OrderPinItem> getOrderPinItems() {
        return orderPinItems;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setHold(int hold) {
        this.hold = hold;
    }

    public void setOrderPinItems(List<OrderPinItem> orderPinItems) {
        this.orderPinItems = orderPinItems;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 45;
    }
}
