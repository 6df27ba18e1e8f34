/*
 * Marks a serializable list row in group 3 with item type 50 that carries one privateNo string,
 * which is public as well as having a getter and setter.
 */
package com.elsazo.luckycup.module.order.detail.detail.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderDeliveryTipItem implements IItem, Serializable {
    private static final long serialVersionUID = -8183058038190773162L;
    public String privateNo;

    public String getPrivateNo() {
        return privateNo;
    }

    public void setPrivateNo(String privateNo) {

        this.privateNo = privateNo;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 50;
    }
}
