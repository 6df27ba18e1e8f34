/*
 * Draws the static tip row for items of type 1, which InfoTipItem reports, from a fixed layout.
 */
package com.elsazo.luckycup.module.address.list.adapter;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

/**
 * 提示代理
 */
public class InfoTipDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 1;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_takeout_cant_tip;
    }

    /**
     * Nothing to bind, because the layout carries no per-item data.
     */
    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {

    }
}
