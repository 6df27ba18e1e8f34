/*
 * Immutable list row, group 3 type 6, carrying one flag fixed at construction.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * 售空列表末尾的展开/收起行（type 6），带着填充列表时的展开状态
 */
public class OrderSoldOutTipItem implements IItem, Serializable {
    /**
     * Explicit id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Final, so a different state needs a new item.
     */
    private final boolean showMore;

    public OrderSoldOutTipItem(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowMore() {
        return showMore;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 6;
    }
}
