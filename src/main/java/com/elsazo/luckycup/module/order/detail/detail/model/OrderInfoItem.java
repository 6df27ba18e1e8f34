/*
 * Wraps an order detail response as a list row in group 3 whose item type is passed in, so one
 * class can back several kinds of row over the same response.
 */
package com.elsazo.luckycup.module.order.detail.detail.model;

import com.elsazo.luckycup.module.order.detail.widget.InfoBean;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

import java.util.List;

public class OrderInfoItem implements IItem {

    private final OrderDetailResp orderDetailResp;
    /**
     * Null until setInfoBeanList is called, since the constructor never sets it.
     */
    private List<InfoBean> infoBeanList;
    /**
     * Returned as is by getDataItemType, so the adapter picks the row layout from the value given
     * at construction.
     */
    private int itemType;

    public OrderInfoItem(OrderDetailResp orderDetailResp, int itemType) {
        this.orderDetailResp = orderDetailResp;
        this.itemType = itemType;
    }

    @Override
    public int getDataItemType() {
        return itemType;
    }

    public List<InfoBean> getInfoBeanList() {
        return infoBeanList;
    }

    public OrderDetailResp getOrderDetailResp() {
        return orderDetailResp;
    }

    public void setInfoBeanList(List<InfoBean> infoBeanList) {
        this.infoBeanList = infoBeanList;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }
}
