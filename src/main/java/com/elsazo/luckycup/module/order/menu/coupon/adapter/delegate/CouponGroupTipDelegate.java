/*
 * Binds the coupon tip row of item type 16 in group type 3 by building a holder on every bind and
 * writing the item's remark into one text view.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupTipItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class CouponGroupTipDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 16;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        CouponGroupTipItem tipItem = (CouponGroupTipItem) item;
        new TipViewHolder(holder.itemView).bind(tipItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_group_tip;
    }

    static class TipViewHolder {

        TextView tipView;

        TipViewHolder(View itemView) {
            tipView = itemView.findViewById(R.id.tip);
        }

        public void bind(CouponGroupTipItem item) {
            // The remark goes through TextFormatUtils.format, and then every literal "<br>"
            // becomes a newline, so "a<br>b" shows as two lines.
            tipView.setText(TextFormatUtils.format(item.getRemark()).replace("<br>", "\n"));
        }

    }

}
