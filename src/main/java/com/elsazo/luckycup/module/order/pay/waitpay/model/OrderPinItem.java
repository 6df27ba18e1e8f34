/*
 * One group-order entry for the list, of item type 46 in group 3. It carries the order type, its
 * product rows and the group order detail. The fields are public, so the accessor pair for
 * groupOrderDetail is one of two ways to reach them.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

public class OrderPinItem implements IItem, Serializable {
    public int                                         orderType;
    public List<OrderProductItem>                      productItems;
    public OrderDetailResp.GroupOrderDetail            groupOrderDetail;

    public OrderDetailResp.GroupOrderDetail getGroupOrderDetail() {
        return groupOrderDetail;
    }

    public void setGroupOrderDetail(OrderDetailResp.GroupOrderDetail groupOrderDetail) {
        this.groupOrderDetail = groupOrderDetail;
    }


    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 46;
    }
}
