/*
 * Renders the sold-out block for items of type 5 as a nested vertical list with its own
 * ItemAdapter. The nested list holds the sold-out products only while the block is expanded, and
 * it always ends with one tip row. Tapping that tip flips the showMore flag stored on the
 * OrderSoldOutItem, rebuilds the list and refreshes the nested adapter. Because the flag lives on
 * the model rather than on the holder, the expanded state survives a rebind of the outer row.
 */
package com.elsazo.luckycup.menu.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutItem;
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutTipItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoldOutDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 5;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        OrderSoldOutItem soldOutItem = (OrderSoldOutItem) item;
        new SoldOutHolder(holder.itemView).bind(soldOutItem, holder.itemView.getContext(), listener);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_menu_sold_out_list;
    }

    static class SoldOutHolder implements ItemEventListener {
        ItemAdapter adapter;

        OrderSoldOutItem soldOutItem;
        List<IItem> items = new ArrayList<>();

        RecyclerView recyclerView;

        SoldOutHolder(View rootView) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
        }


        @SuppressLint("DefaultLocale")
        public void bind(OrderSoldOutItem item, Context context, ItemEventListener listener) {
            if (null == item) {
                return;
            }
            soldOutItem = item;
            fillItems(soldOutItem);
            // A new ItemAdapter is built on every bind over the holder's items list. The holder
            // itself receives the nested adapter's events, so taps on nested rows go to
            // onItemEvent below.
            adapter = new ItemAdapter(context, items);
            adapter.setListener(this);
            adapter.registerItemType(new MenuProductDelegate());
            adapter.registerItemType(new SoldOutTipDelegate());
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemEvent(int eventType, IItem item, int position, Map<String, Object> payload) {
            // Clicking the tip row toggles between collapsed and expanded list
            if (item instanceof OrderSoldOutTipItem) {
                OrderSoldOutTipItem tipItem = (OrderSoldOutTipItem) item;
                // The new state is the inverse of the tapped tip's own flag. For example, a tip
                // built with showMore false sets the model to true, so the next fillItems adds all
                // the products above a fresh tip.
                soldOutItem.setShowMore(!tipItem.isShowMore());
                fillItems(soldOutItem);
                adapter.notifyDataSetChanged();
            }
        }

        private void fillItems(OrderSoldOutItem item) {
            // Collapsed yields only the tip row, while expanded yields every sold-out product
            // followed by the tip; for example, 3 products give 4 rows.
            items.clear();
            if (item.isShowMore()) {
                items.addAll(item.getSoldOutProducts());
            }
            items.add(new OrderSoldOutTipItem(item.isShowMore()));
        }
    }
}
