/*
 * Binds one search-result ProductItem and chooses what a tap on its row does, based on the order
 * type and the product's flags.
 */
package com.elsazo.luckycup.module.order.menu.search.binder;

import android.view.View;

import com.elsazo.luckycup.menu.product.MenuProductDelegate;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ToastUtils;

public class ProductBinder extends MenuProductDelegate {

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        ProductItem productItem = (ProductItem) item;
        // A new ProductViewHolder wraps the recycled row view on each bind.
        ProductViewHolder viewHolder = new ProductViewHolder(holder.itemView);
        viewHolder.bind(productItem);

        // Order type 2 with an in-shop-only product, and order type 1 with a take-out-only
        // product, both get a disabled number control and a toast instead of selection.
        if (productItem.getOrderType() == 2 && productItem.getProduct().isOnlyOrderInShop()) {
            viewHolder.number.setDisabledState(productItem.getOrderType(), true, true);
            holder.itemView.setOnClickListener(v -> ToastUtils.show("该商品不支持外送"));
        } else if (productItem.getOrderType() == 1 && productItem.getProduct().isOnlyOrderTakeOut()) {
            viewHolder.number.setDisabledState(productItem.getOrderType(), true, true);
            holder.itemView.setOnClickListener(v -> ToastUtils.show("该商品不支持自提"));
        } else {
            // An orderable product that is sold out only shows a toast. Every other product hides
            // the number control, and a tap forwards the item through notifyListener with type 0.
            if (productItem.getProduct().statusSoldOut()) {
                holder.itemView.setOnClickListener(v -> ToastUtils.show("该商品已售罄"));
            } else {
                viewHolder.number.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> notifyListener(0, item, position, null));
            }
        }
    }
}
