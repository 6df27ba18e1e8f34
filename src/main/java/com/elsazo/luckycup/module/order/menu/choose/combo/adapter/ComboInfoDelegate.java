/*
 * Renders the combo's title and description row for items with data item type 13, the value
 * ComboInfoItem returns. bindView wraps the row view in a new ComboInfoHolder on each bind, which
 * sets the title from the product name and the content from its detail text. Rows in data group 3
 * are enabled.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboInfoItem;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import java.util.Objects;

public class ComboInfoDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 13;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_combo_product_info;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int index) {
        final ComboInfoItem infoItem = (ComboInfoItem) item;
        new ComboInfoHolder(holder.itemView).bind(infoItem);
    }


    static class ComboInfoHolder {
        TextView titleView;
        TextView contentView;

        public ComboInfoHolder(View itemView) {
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
        }

        public void bind(ComboInfoItem item) {
            MxbcProduct product = item.getProduct();
            titleView.setText(product.getName());
            // Only a null detail text hides the content view; an empty string leaves it visible
            // with no text. Both branches set visibility, so a recycled row does not keep a stale
            // state.
            if (Objects.isNull(product.getDetailText())) {
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(product.getDetailText());
            }
        }
    }

}
