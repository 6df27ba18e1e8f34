/*
 * Draws a titled group of refund reasons. Each group has its own nested RecyclerView of checkbox
 * rows built from the group's children. Checked state is recomputed on every bind by comparing
 * each child with OrderRefundAdapter.selectedReason, so that static field alone decides what is
 * checked. Tapping a row or its checkbox sends event 1 with the group and the child's index, which
 * OrderRefundAdapter uses to store the new choice and redraw the list.
 */
package com.elsazo.luckycup.module.order.refund.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.refund.adapter.OrderRefundAdapter;
import com.elsazo.luckycup.module.order.refund.model.RefundReasonGroup;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.HelpItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReasonGroupDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Data item type 43 selects this delegate, and bindView casts such items to
        // RefundReasonGroup.
        if (item.getDataItemType() == 43) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        if (item.getDataGroupType() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        RefundReasonGroup refundReasonGroup = (RefundReasonGroup) item;
        // The holder is rebuilt on each bind, so the nested adapter is replaced every time as
        // well.
        ReasonGroupHolder reasonGroupHolder = new ReasonGroupHolder(holder.itemView);
        reasonGroupHolder.bind(refundReasonGroup, holder.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_refund_group;
    }

    static class ReasonGroupHolder {
        private final TextView titleView;

        private final RecyclerView reasonList;

        public ReasonGroupHolder(View itemView) {
            titleView = itemView.findViewById(R.id.group_title);
            reasonList = itemView.findViewById(R.id.recyclerView);
        }

        public void bind(RefundReasonGroup reasonGroup, Context context, ItemEventListener listener) {
            // A group without children shows its title and an empty reason list.
            if (context == null || reasonGroup == null) {
                return;
            }
            titleView.setText(reasonGroup.getName());
            if (reasonGroup.getChild() == null) {
                // The RecyclerView may be recycled from a group that had children, so its adapter
                // is cleared rather than left as it was.
                this.reasonList.setAdapter(null);
                return;
            }
            List<IItem> reasonList = new ArrayList<>();
            for (RefundReasonGroup.ReasonBean reasonBean : reasonGroup.getChild()) {
                // Objects.equals calls the child's equals. When selectedReason is null or an
                // OtherRefundReason, every child here ends up unchecked.
                reasonBean.setSelected(Objects.equals(reasonBean, OrderRefundAdapter.selectedReason));
                // Each child is wrapped in a HelpItem so the generic SimpleItemAdapter can hold
                // it, and bindItem unwraps it again with getObject.
                reasonList.add(new HelpItem(reasonBean));
            }
            ItemAdapter<IItem> adapter = new SimpleItemAdapter(context, reasonList) {
                @Override
                public void bindItem(ItemViewHolder holder, IItem item, int position) {
                    ReasonHolder reasonHolder = new ReasonHolder(holder.itemView);
                    // The checked listener is removed before bind calls setChecked, so restoring
                    // the saved state does not fire a selection event.
                    reasonHolder.selectBox.setOnCheckedChangeListener(null);
                    reasonHolder.bind((RefundReasonGroup.ReasonBean) ((HelpItem) item).getObject());
                    // position is the child index within this group, which onItemEvent uses to
                    // index getChild().
                    holder.itemView.setOnClickListener(v -> dispatchEvent(1, reasonGroup, position, null));
                    reasonHolder.selectBox.setOnCheckedChangeListener((buttonView, isChecked) -> dispatchEvent(1, reasonGroup, position, null));
                }

                @Override
                public int getViewType() {
                    return R.layout.item_refund_reason;
                }
            };
            // Events dispatched by the nested adapter go to the listener this delegate received.
            adapter.setListener(listener);
            this.reasonList.setLayoutManager(new LinearLayoutManager( context , RecyclerView.VERTICAL, false));
            this.reasonList.setAdapter(adapter);
        }

        static class ReasonHolder {

            TextView titleView;

            CheckBox selectBox;

            ReasonHolder(View itemView) {
                titleView = itemView.findViewById(R.id.title);
                selectBox = itemView.findViewById(R.id.select);
            }

            public void bind(final RefundReasonGroup.ReasonBean reason) {
                if (reason == null) {
                    return;
                }
                selectBox.setChecked(reason.isSelected());
                titleView.setText(TextFormatUtils.format(reason.getName()));
            }
        }
    }
}
