/*
 * Renders a section title row for items of type 2 by writing the item's title into the row's text
 * view.
 */
package com.elsazo.luckycup.menu.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.OrderTitleItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class TitleDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 2;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        // A row counts as enabled only when its group type is 3; this check is separate from the
        // item type used for matching.
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        OrderTitleItem orderTitleItem = (OrderTitleItem) item;
        new TitleHolder(holder.itemView).bind(orderTitleItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_title;
    }

    static class TitleHolder {
        TextView titleView;

        TitleHolder(View rootView) {
            titleView = rootView.findViewById(R.id.title);
        }

        void bind(OrderTitleItem titleItem) {
            // An empty or null title leaves the text view untouched, so a recycled view can keep
            // showing the previous row's title.
            if (!TextUtils.isEmpty(titleItem.getTitle())) {
                titleView.setText(titleItem.getTitle());
            }
        }
    }
}
