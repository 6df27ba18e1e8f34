/*
 * Multi-type list adapter for the refund screen. It registers delegates for the tip,
 * grouped-reason and free-text reason rows and handles their events itself. The static
 * selectedReason holds the user's single choice across all rows. Delegates read it when binding to
 * decide what is checked, and the activity reads it on submit.
 */
package com.elsazo.luckycup.module.order.refund.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elsazo.luckycup.module.order.refund.adapter.item.OtherReasonDelegate;
import com.elsazo.luckycup.module.order.refund.adapter.item.ReasonGroupDelegate;
import com.elsazo.luckycup.module.order.refund.adapter.item.TipDelegate;
import com.elsazo.luckycup.module.order.refund.model.OtherRefundReason;
import com.elsazo.luckycup.module.order.refund.model.RefundReasonGroup;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

/**
 * 退款原因适配器
 */
public class OrderRefundAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    /**
     * Holds a RefundReasonGroup.ReasonBean, an OtherRefundReason, or null when nothing is chosen.
     * Because it is static, it outlives any one adapter instance.
     */
    public static Object selectedReason;

    public OrderRefundAdapter(Context context, List<IItem> data) {
        super(context, data);
        registerItemType(new TipDelegate());
        registerItemType(new ReasonGroupDelegate());
        registerItemType(new OtherReasonDelegate());
        setListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemEvent(int eventId, IItem item, int position, Map<String, Object> bundle) {
        switch (eventId) {
            case 1:
                try {
                    // 选中事件
                    if (item instanceof RefundReasonGroup) {
                        // Here position is the index in the group's child list, not the adapter
                        // position. An out-of-range index throws, and the catch leaves the
                        // previous choice in place.
                        selectedReason = ((RefundReasonGroup) item).getChild().get(position);
                        // Clearing reasonStr on each free-text row makes OtherReasonDelegate
                        // collapse its input on the rebind that notifyDataSetChanged triggers.
                        for (IItem iItem : getItems()) {
                            if (iItem instanceof OtherRefundReason) {
                                ((OtherRefundReason) iItem).reasonStr = "";
                            }
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                // 取消所有选中的退款原因
                try {
                    // Event 2 comes from typing in the free-text row. Every row except the last is
                    // then redrawn, so group checkboxes rebind against the new selection and end
                    // up unchecked.
                    selectedReason = item;
                    for (int i = 0; i < getItems().size() - 1; i++) {
                        if (!(getItems().get(i) instanceof OtherReasonDelegate)) {
                            notifyItemChanged(i);
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
