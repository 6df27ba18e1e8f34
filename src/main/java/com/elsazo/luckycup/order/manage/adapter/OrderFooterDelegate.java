/*
 * Binds the footer row of the order list. isForItem claims items whose data item type is 22, and
 * bindView casts them to OrderFooterItem and writes their tail text into the row.
 */
package com.elsazo.luckycup.order.manage.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.manage.model.OrderFooterItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class OrderFooterDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 22;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // A footer row is enabled only when its data group type is 3.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        OrderFooterItem dataItem = (OrderFooterItem) item;
        // A new holder is built on every bind, so the TextView lookup runs each time.
        final OrderFooterViewHolder viewHolder = new OrderFooterViewHolder(itemViewHolder.itemView);

        // format guards against a missing tail value.
        viewHolder.tailText.setText(TextFormatUtils.format(dataItem.getTail()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_footer;
    }

    static class OrderFooterViewHolder {

        TextView tailText;

        OrderFooterViewHolder(View view) {
            tailText = view.findViewById(R.id.tail);
        }

    }

}
