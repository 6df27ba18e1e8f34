/*
 * Renders a takeout refund summary row for items with data item type 57 in data group 3. bind
 * writes the cancellation fee with PriceFormatter.setCutoffPrice and the refund amount with
 * setPrice. A null item leaves both texts unchanged, and this row sends no events.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderTakeoutRefundFeeItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class RefundFeeDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 57;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        RefundFeeViewHolder viewHolder = new RefundFeeViewHolder(holder.itemView);
        viewHolder.bind((OrderTakeoutRefundFeeItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_takeout_refund_fee;
    }

    /**
     * Looks up the two price views from the recycled row each time a bind creates it.
     */
    static class RefundFeeViewHolder {
        TextView cancelFeeText;
        TextView refundPayText;

        RefundFeeViewHolder(View view) {
            cancelFeeText = view.findViewById(R.id.cancel_fee);
            refundPayText = view.findViewById(R.id.refundPay);
        }

        void bind(OrderTakeoutRefundFeeItem item) {
            if (item == null) {
                return;
            }
            PriceFormatter.setCutoffPrice(cancelFeeText, item.getCancelFee());
            PriceFormatter.setPrice(refundPayText, item.getRefundPay());
        }
    }
}
