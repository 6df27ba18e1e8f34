/*
 * Marks a row for one shop, with group code 3 and item code 31. The shop id is final, fixed by the
 * constructor and read through getShopId.
 */
package com.elsazo.luckycup.module.order.menu.model.item.market;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class FoodSafeItem implements IItem, Serializable {
    @Override
    public int getDataGroupType() {
        return 3;
    }
    @Override
    public int getDataItemType() {
        return 31;
    }

    private final String shopId;

    public FoodSafeItem(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }
}
