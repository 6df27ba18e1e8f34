/*
 * Wraps the whole OrderDetailResp as a list row of item type 53 in group 3. The response is fixed
 * at construction and handed back unchanged by getOrderDetailResp.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

public class OrderDeliveryTypeItem implements IItem {

    private final OrderDetailResp orderDetailResp;

    public OrderDeliveryTypeItem(OrderDetailResp orderDetailResp) {
        this.orderDetailResp = orderDetailResp;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 53;
    }

    public OrderDetailResp getOrderDetailResp() {
        return orderDetailResp;
    }
}
