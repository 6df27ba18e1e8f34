/*
 * Binds the title row from a ProductHeaderItem: the title is set on every bind of a non-null item,
 * while the description and goods label show only when non-empty.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductHeaderItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

/**
 * @comment 商品标题holder
 **/
public class ProductHeaderDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Matches ProductHeaderItem, whose item type is 9.
        return item.getDataItemType() == 9;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {

        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // Each bind wraps the row view in a new holder, repeating the view lookups.
        new ProductHeaderViewHolder(holder.itemView).bind((ProductHeaderItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_detail_header;
    }

    static class ProductHeaderViewHolder {

        TextView titleView, descView;
        TextView goodsLabelView;

        ProductHeaderViewHolder(View view) {
            titleView = view.findViewById(R.id.product_title);
            goodsLabelView = view.findViewById(R.id.goods_label);
            descView = view.findViewById(R.id.product_desc);
        }

        void bind(ProductHeaderItem item) {
            if (item == null) {
                return;
            }
            titleView.setText(item.productTitle);
            // Null or empty text hides the view with GONE so it takes no space; both branches set
            // visibility because recycled row views keep their previous state.
            if (!TextUtils.isEmpty(item.productDesc)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.productDesc);
            } else {
                descView.setVisibility(View.GONE);
            }
            // Same rule for the goods label: null or empty hides it.
            if (!TextUtils.isEmpty(item.goodsLabel)) {
                goodsLabelView.setVisibility(View.VISIBLE);
                goodsLabelView.setText(item.goodsLabel);
            } else {
                goodsLabelView.setVisibility(View.GONE);
            }
        }

    }
}
