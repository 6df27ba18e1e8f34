/*
 * Draws one group of coin records: a title over a nested RecyclerView with a white rounded
 * background. Each row shows a CoinRecordItem's name, time and signed change value. It takes items
 * whose data item type is 2 and casts them to CoinRecordGroupItem. Each bind creates a new
 * GroupViewHolder and a new SimpleItemAdapter over a copy of the group's records.
 */
package com.elsazo.luckycup.module.member.coindetail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.member.coindetail.model.CoinRecordGroupItem;
import com.elsazo.luckycup.module.member.coindetail.model.CoinRecordItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import app.adapter.ItemEventListener;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupItemBinder extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // An item with type 2 must be a CoinRecordGroupItem, or the cast in bindView throws
        // ClassCastException.
        return item.getDataItemType() == 2;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Only items whose group type is 6 report enabled.
        return 6 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
        // The holder is built again on every bind, so the view lookups and background setup repeat
        // each time; listener is the field inherited from BaseItemDelegate.
        new GroupViewHolder(viewHolder.itemView).bind((CoinRecordGroupItem) item, viewHolder.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coin_record_group;
    }

    static class GroupViewHolder {
        TextView titleView;
        RecyclerView recordList;

        // 构造ViewHolder
        GroupViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.record_group_title);
            recordList = itemView.findViewById(R.id.recyclerView);
            // Sets a white rounded-rectangle background, using 8 dp converted to pixels.
            recordList.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
        }

        void bind(final CoinRecordGroupItem record, Context context, ItemEventListener listener) {
            // A missing context, or a null or empty record list, returns early and leaves the
            // title and nested list from any earlier bind of this recycled view.
            if (context == null) {
                return;
            }

            if (record == null || null == record.getRecordItems() || record.getRecordItems().isEmpty()) {
                return;
            }

            // The records are copied so the nested adapter does not share the group's own list.
            final List<IItem> recordItems = new ArrayList<>(record.getRecordItems());

            // 设置标题
            titleView.setText(record.getGroupTitle());

            // 初始化子列表适配器
            recordList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Every nested row uses item_coin_record and casts its item to CoinRecordItem.
            SimpleItemAdapter adapter = new SimpleItemAdapter(recordList.getContext(), recordItems) {
                @Override
                public void bindItem(ItemViewHolder viewHolder, IItem item, int position) {
                    new RecordViewHolder(viewHolder.itemView).bind((CoinRecordItem) item);
                }

                @Override
                public int getViewType() {
                    return R.layout.item_coin_record;
                }
            };
            recordList.setAdapter(adapter);
        }

        static class RecordViewHolder {
            TextView nameView;
            TextView timeView;
            TextView changeView;

            RecordViewHolder(View itemView) {
                nameView = itemView.findViewById(R.id.recordName);
                timeView = itemView.findViewById(R.id.recordTime);
                changeView = itemView.findViewById(R.id.recordChangeValue);
            }

            void bind(CoinRecordItem recordItem) {
                // A null item leaves the row's earlier text in place.
                if (null == recordItem) {
                    return;
                }

                // format keeps missing names and times from reaching setText directly.
                nameView.setText(TextFormatUtils.format(recordItem.getPointTypeName()));
                timeView.setText(TextFormatUtils.format(recordItem.getTime()));
                // isAdd picks the sign and %s adds the value, so a change value of 10 shows as +10
                // or -10.
                if (recordItem.isAdd()) {
                    changeView.setText(String.format("+%s",recordItem.getChangeValue()));
                } else {
                    changeView.setText(String.format("-%s",recordItem.getChangeValue()));
                }
            }
        }
    }
}
