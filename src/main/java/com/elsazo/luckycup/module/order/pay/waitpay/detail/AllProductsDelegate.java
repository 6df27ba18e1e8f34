/*
 * Shows an order's products as a nested, collapsible list between two dashed separators. Each bind
 * creates a fresh ProductsHolder. It fills a nested ItemAdapter with ProductItemAdapter rows and,
 * when there are more products than the hold count, a MoreOrLessItem toggle row. The expanded flag
 * lives on the OrderAllProductItem, so it lasts across rebinds. Every nested event, the toggle
 * included, is also passed to the outer listener.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.MoreOrLessDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.MoreOrLessItem;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllProductsDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // bindView casts every claimed item to OrderAllProductItem, so items of type 21 must be of
        // that class.
        return item.getDataItemType() == 21;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder helper, IItem item, int position) {
        // A new holder is made on each bind, so the nested adapter and list are rebuilt every time
        // the row is bound.
        new ProductsHolder(helper.itemView)
                .bind((OrderAllProductItem)item, helper.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_products;
    }

    static class ProductsHolder implements ItemEventListener {
        RecyclerView recyclerView;
        List<IItem> items = new ArrayList<>();
        ItemAdapter adapter;
        ItemEventListener listener;
        OrderAllProductItem product;
        ProductsHolder(View view) {
            recyclerView = view.findViewById(R.id.recyclerView);
            // Both separators get a DashLineDrawable built from a 3dp value in the grey_cccccc
            // color.
            view.findViewById(R.id.dash_line_1).setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            view.findViewById(R.id.dash_line_2).setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
        }

        public void bind(OrderAllProductItem productInfo, Context context, ItemEventListener listener) {
            // Clears the nested list and returns when there are no products to show.
            if (context == null || productInfo == null || productInfo.getProducts() == null || productInfo.getProducts().isEmpty()) {
                recyclerView.setAdapter(null);
                return;
            }
            this.listener = listener;
            this.product = productInfo;
            refreshItems(productInfo);
            adapter = new ItemAdapter<IItem>(context, items);
            adapter.registerItemType(new ProductItemAdapter());
            adapter.registerItemType(new MoreOrLessDelegate());
            adapter.setListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        /**
         * Same rule as the group member list. Example: 4 products with hold 2 give 3 rows
         * collapsed (2 products and the toggle) and 5 rows expanded. 2 products with hold 2 give
         * just the 2 products.
         */
        private void refreshItems(OrderAllProductItem productInfo) {
            items.clear();
            if (productInfo.getProducts().size() > productInfo.getHold()) {
                if (productInfo.isShowAll()) {
                    items.addAll(productInfo.getProducts());
                    items.add(new MoreOrLessItem(productInfo.isShowAll()));
                } else {
                    items.addAll(productInfo.getProducts().subList(0, productInfo.getHold()));
                    items.add(new MoreOrLessItem(productInfo.isShowAll()));
                }
            } else {
                items.addAll(productInfo.getProducts());
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemEvent(int type, IItem item, int position, Map<String, Object> extras) {
            if (item instanceof MoreOrLessItem) {
                MoreOrLessItem moreOrLessItem = (MoreOrLessItem)item;
                product.setShowAll(!moreOrLessItem.isShowMore());
                refreshItems(product);
                adapter.notifyDataSetChanged();
            }

            // Unlike the group member list, this runs for toggle taps too, so the outer listener
            // receives every nested event.
            if (listener != null) {
                listener.onItemEvent(type, item, position, extras);
            }
        }
    }
}
