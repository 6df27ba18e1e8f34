/*
 * Immutable list row, group 3 type 24, carrying one show-more flag fixed at construction.
 */
package com.elsazo.luckycup.module.order.pay.confirm.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * 商品列表末尾的“展开更多/收起”行（type 24），带着填充列表时的展开状态
 */
public class MoreOrLessItem implements IItem, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final, so switching the state needs a new item built with the other value.
     */
    private final boolean showMore;

    public MoreOrLessItem(boolean showMore) {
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
        return 24;
    }
}
