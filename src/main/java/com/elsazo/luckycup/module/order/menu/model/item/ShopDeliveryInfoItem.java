/*
 * Holds delivery text and a fixed delivery cost as public fields of an IItem row with group code 3
 * and item code 30.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 门店-配送信息
 */
public class ShopDeliveryInfoItem implements IItem, Serializable {

    public String deliveryInfo;
    public double fixDeliveryCost;

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 30;
    }
}
