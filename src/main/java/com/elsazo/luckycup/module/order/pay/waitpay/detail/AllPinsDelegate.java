/*
 * Shows the members of a group order as a nested, collapsible list. Each bind builds a fresh
 * PinsHolder, which fills a nested ItemAdapter with PinListDelegate rows. If there are more
 * members than the item's hold count, it also adds a MoreOrLessItem toggle row. The expanded state
 * is kept on the OrderAllPinItem, so it lasts across rebinds. Toggle taps are handled here, and
 * every other nested event goes to the outer listener.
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
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.MoreOrLessDelegate;
import com.elsazo.luckycup.module.order.pay.confirm.model.MoreOrLessItem;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllPinItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllPinsDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // bindView casts every claimed item to OrderAllPinItem, so items of type 45 must be of
        // that class.
        return item.getDataItemType() == 45;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder helper, IItem item, int position) {
        // A new holder is made on each bind, so the nested adapter and item list are rebuilt every
        // time the row is bound.
        new PinsHolder(helper.itemView)
                .bind((OrderAllPinItem)item, helper.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_all_pin;
    }

    /**
     * Holds the nested list for one bound row and serves as the nested adapter's event listener.
     */
    static class PinsHolder implements ItemEventListener {
        RecyclerView recyclerView;
        List<IItem> items = new ArrayList<>();
        ItemAdapter adapter;
        ItemEventListener listener;
        OrderAllPinItem pinItem;

        PinsHolder(View view) {
            recyclerView = view.findViewById(R.id.recyclerView);
        }

        public void bind(OrderAllPinItem pinItem, Context context, ItemEventListener listener) {
            // Clears the nested list and returns when the group has no members.
            if (context == null || pinItem == null || pinItem.getOrderPinItems() == null || pinItem.getOrderPinItems().isEmpty()) {
                recyclerView.setAdapter(null);
                return;
            }
            this.listener = listener;
            this.pinItem = pinItem;
            refreshItems(pinItem);
            adapter = new ItemAdapter<>(context, items);
            adapter.registerItemType(new PinListDelegate());
            adapter.registerItemType(new MoreOrLessDelegate());
            adapter.setListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        /**
         * When there are more members than hold, the collapsed list shows the first hold members
         * and then a toggle row, and the expanded list shows all members and then the toggle.
         * Example: 5 members with hold 3 give 4 rows collapsed and 6 expanded. 3 members with hold
         * 3 give 3 rows and no toggle.
         */
        private void refreshItems(OrderAllPinItem pinItem) {
            items.clear();
            if (pinItem.getOrderPinItems().size() > pinItem.getHold()) {
                if (pinItem.isShowAll()) {
                    items.addAll(pinItem.getOrderPinItems());
                    items.add(new MoreOrLessItem(pinItem.isShowAll()));
                } else {
                    items.addAll(pinItem.getOrderPinItems().subList(0, pinItem.getHold()));
                    items.add(new MoreOrLessItem(pinItem.isShowAll()));
                }
            } else {
                items.addAll(pinItem.getOrderPinItems());
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemEvent(int type, IItem item, int position, Map<String, Object> extras) {
            if (item instanceof MoreOrLessItem) {
                MoreOrLessItem moreOrLessItem = (MoreOrLessItem)item;
                pinItem.setShowAll(!moreOrLessItem.isShowMore());
                refreshItems(pinItem);
                adapter.notifyDataSetChanged();
            } else {
                if (listener != null) {
                    listener.onItemEvent(type, item, position, extras);
                }
            }
        }
    }

}
