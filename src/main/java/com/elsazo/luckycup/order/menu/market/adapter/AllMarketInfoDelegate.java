/*
 * Renders the marketing info block for items of type 27 as a nested vertical list of the item's
 * marketInfoItems, each drawn by MarketUnfoldDelegate. On each bind the holder refills its own
 * list, builds a new ItemAdapter over it and attaches that adapter with a vertical
 * LinearLayoutManager.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.market.AllMarketInfoItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import app.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllMarketInfoDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 27;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return 3 == dataItem.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        new AllMarketInfoHolder(holder.itemView).bind((AllMarketInfoItem) item, holder.itemView.getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_all_market_info;
    }

    static class AllMarketInfoHolder {
        ItemAdapter adapter;
        List<IItem> items = new ArrayList<>();

        RecyclerView recyclerView;

        AllMarketInfoHolder(View rootView) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
        }

        public void bind(AllMarketInfoItem info, Context context) {
            // A null item or context returns before anything is set, leaving the RecyclerView with
            // whatever adapter it had before.
            if (context == null || info == null) {
                return;
            }
            fillItems(info);
            adapter = new ItemAdapter(context, items);
            // Only MarketUnfoldDelegate is registered, so the nested list expects entries of item
            // type 26.
            adapter.registerItemType(new MarketUnfoldDelegate());
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        private void fillItems(AllMarketInfoItem info) {
            items.clear();
            // A null marketInfoItems gives an empty nested list instead of an exception.
            if (null != info.marketInfoItems) {
                items.addAll(info.marketInfoItems);
            }
        }
    }
}
