/*
 * Supplies a static title row for item type 15 in group type 3; the layout carries all the
 * content, so bindView sets nothing.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class CouponGroupTitleDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 15;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_group_title;
    }

}
