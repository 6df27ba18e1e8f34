/*
 * Delegate for the list's closing row. It matches by TailItem type instead of a type code, and
 * because the layout is static, binding sets nothing.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class TailDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item instanceof TailItem;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item instanceof TailItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_tail;
    }

    /**
     * Nothing depends on the item, so there is no data to bind.
     */
    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {

    }
}
