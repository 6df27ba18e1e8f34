/*
 * Renders the expand/collapse tip row of the sold-out list for items of type 6, on a grey
 * background with 4dp corners. A tap sends event 1 with the tip item. Inside SoldOutDelegate's
 * nested list that event is recognised by the item's type, not by its code, and toggles the block.
 */
package com.elsazo.luckycup.menu.product;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutTipItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;

public class SoldOutTipDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 6;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        new SoldOutTipHolder(holder.itemView).bind((OrderSoldOutTipItem) item);
        // The background is set in code on every bind, so it replaces whatever background the
        // layout gave the row.
        holder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.grey_background)));
        holder.itemView.setOnClickListener(v -> notifyListener(1,
                item,
                position,
                null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_sold_out_tip;
    }

    static class SoldOutTipHolder {
        TextView textView;

        SoldOutTipHolder(View rootView) {
            textView = rootView.findViewById(R.id.text);
        }

        @SuppressLint("DefaultLocale")
        public void bind(OrderSoldOutTipItem tipItem) {
            if (null == tipItem) {
                return;
            }
            // showMore true means the products are already shown, so the row offers to close them,
            // with an up arrow. False offers to open them, with a down arrow. The arrow is the
            // right-hand compound drawable, placed after the text.
            if (tipItem.isShowMore()) {
                textView.setText(ResourceUtils.getString(R.string.close_soldout));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_grey_arraw_up, 0);
            } else {
                textView.setText(ResourceUtils.getString(R.string.open_soldout));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_grey_arraw_down, 0);
            }
        }
    }
}
