/*
 * Carries the status header's texts, image resource id, status code and order time, which
 * StatusItemAdapter reads field by field; item type 25 routes it to that adapter.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderStatusItem implements IItem , Serializable {
    private static final long serialVersionUID = -1538192724886180505L;


    public String orderTime;
    public String title;
    public String statusTip;
    public int    orderStatus;
    public int    imgDrawable;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 25;
    }
}
