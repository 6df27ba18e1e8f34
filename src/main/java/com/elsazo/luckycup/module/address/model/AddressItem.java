/*
 * Gives address data from TakeoutInfoItem the row type 2 and group 5 that AddressDelegate matches
 * and enables.
 */
package com.elsazo.luckycup.module.address.model;

import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem;

import java.io.Serializable;

/**
 * 收货地址信息AddressItem
 */
public class AddressItem extends TakeoutInfoItem implements Serializable {
    @Override
    public int getDataItemType() {
        return 2;
    }

    @Override
    public int getDataGroupType() {
        return 5;
    }
}
