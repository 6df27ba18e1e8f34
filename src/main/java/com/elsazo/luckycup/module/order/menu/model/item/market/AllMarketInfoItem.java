/*
 * Bundles a list of MarketInfoItem rows into one IItem row with group code 3 and item code 27; the
 * public list stays null until assigned.
 */
package com.elsazo.luckycup.module.order.menu.model.item.market;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 活动
 */

public class AllMarketInfoItem implements IItem, Serializable {
    public List<MarketInfoItem> marketInfoItems;

    @Override
    public int getDataGroupType() {
        return 3;
    }
    @Override
    public int getDataItemType() {
        return 27;
    }
}
