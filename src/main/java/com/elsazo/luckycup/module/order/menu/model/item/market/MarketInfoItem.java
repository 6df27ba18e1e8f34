/*
 * Wraps a single MarketingInfo as an IItem row with group code 3 and item code 26;
 * AllMarketInfoItem collects these into a list.
 */
package com.elsazo.luckycup.module.order.menu.model.item.market;

import com.elsazo.luckycup.module.order.menu.model.MarketingInfo;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * <p>
 * 活动
 */

public class MarketInfoItem implements IItem, Serializable {
    private static final long serialVersionUID = 2498248743841059217L;

    /**
     * Final, so a row cannot be repointed to another MarketingInfo after construction; the
     * constructor accepts null.
     */
    private final MarketingInfo marketingInfo;

    public MarketInfoItem(MarketingInfo marketingInfo) {
        this.marketingInfo = marketingInfo;
    }

    public MarketingInfo getMarketingInfo() {
        return marketingInfo;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }
    @Override
    public int getDataItemType() {
        return 26;
    }
}
