/*
 * Footer row delegate that matches items of data type 4 and enables them only in data group 1. It
 * binds no data, so the inflated item_home_footer layout is shown as it is.
 */
package com.elsazo.luckycup.module.main.home.card;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

/**
 * 底部内容
 */
public class FooterDelegate extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.item_home_footer;
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 4;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
    }

}
