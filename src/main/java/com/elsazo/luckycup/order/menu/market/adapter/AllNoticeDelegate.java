/*
 * Renders the shop notice block for items of type 29 as a nested vertical list of the item's
 * shopNotices, each drawn by NoticeUnfoldDelegate. Each bind clears and refills the holder's list,
 * builds a new ItemAdapter over it and attaches that adapter with a vertical LinearLayoutManager.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.market.AllNoticeItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import app.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllNoticeDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 29;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return 3 == dataItem.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        new AllNoticeHolder(holder.itemView).bind((AllNoticeItem) item, holder.itemView.getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_all_notice_info;
    }

    static class AllNoticeHolder {
        ItemAdapter adapter;
        List<IItem> items = new ArrayList<>();

        RecyclerView recyclerView;

        AllNoticeHolder(View rootView) {
            recyclerView = rootView.findViewById(R.id.recyclerView);
        }

        public void bind(AllNoticeItem info, Context context) {
            // Returning early on a null item or context means fillItems is only ever reached with
            // a non-null info.
            if (context == null || info == null) {
                return;
            }
            fillItems(info);
            adapter = new ItemAdapter(context, items);
            // Only NoticeUnfoldDelegate is registered, so the entries are expected to be of item
            // type 28.
            adapter.registerItemType(new NoticeUnfoldDelegate());
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

        private void fillItems(AllNoticeItem info) {
            items.clear();
            if (null != info) {
                // shopNotices is added without a null check, so the item has to carry a list. An
                // empty list gives an empty nested view.
                items.addAll(info.shopNotices);
            }
        }
    }
}
