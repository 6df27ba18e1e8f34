/*
 * Wraps the whole order detail response as a list row in group 3 with the fixed item type 49; the
 * response is held final and never replaced.
 */
package com.elsazo.luckycup.module.order.detail.detail.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

public class OrderTakeOutItem implements IItem {

    private final OrderDetailResp orderDetailResp;

    public OrderTakeOutItem(OrderDetailResp orderDetailResp) {
        this.orderDetailResp = orderDetailResp;
    }

    public OrderDetailResp getOrderDetailResp() {
        return orderDetailResp;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 49;
    }
}
