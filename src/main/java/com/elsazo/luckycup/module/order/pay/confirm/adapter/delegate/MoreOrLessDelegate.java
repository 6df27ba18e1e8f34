/*
 * Renders the expand/collapse toggle row at the bottom of a product list and reports taps on it as
 * event type 0. It matches items whose data item type is 24 and binds a MoreOrLessItem. When
 * isShowMore is true the row shows the collapse text with an up arrow; otherwise it shows the
 * expand text with a down arrow. MultiProductDelegate's inner list registers this delegate and
 * consumes the tap to flip its show-all state.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.pay.confirm.model.MoreOrLessItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ResourceUtils;

public class MoreOrLessDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 24;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Rows are enabled only in data group 3.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A fresh holder wraps the recycled view on every bind, so no view lookups are cached
        // between binds.
        MoreOrLessViewHolder viewHolder = new MoreOrLessViewHolder(holder.itemView);
        viewHolder.bind((MoreOrLessItem) item);

        // Sends event 0 with the bound item; the listener decides what the toggle does.
        holder.itemView.setOnClickListener(v ->
                notifyListener(0, item, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_more_or_less;
    }

    static class MoreOrLessViewHolder {
        TextView textView;

        MoreOrLessViewHolder(View view) {
            textView = view.findViewById(R.id.text);
        }

        @SuppressLint("DefaultLocale")
        public void bind(MoreOrLessItem moreOrLessItem) {
            // A null item leaves the text and arrow from the previous bind.
            if (moreOrLessItem == null) {
                return;
            }

            if (moreOrLessItem.isShowMore()) {
                textView.setText(ResourceUtils.getString(R.string.pack_up_more));
                // Sets only the end (right) drawable; the zeros clear the start, top and bottom
                // drawables.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_grey_arraw_up, 0);
            } else {
                textView.setText(ResourceUtils.getString(R.string.expanded_more));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_grey_arraw_down, 0);
            }
        }
    }
}
