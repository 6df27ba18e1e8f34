/*
 * Shows one partial-refund record in the order detail list. It claims items of type 0x28, writes
 * the record's refund amount through PriceFormatter and sets its refund time as plain text.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.detail.detail.model.PartRefundItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class PartRefundDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // 0x28 is hex, decimal 40.
        return item.getDataItemType() == 0x28;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 0x03;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        PartRefundItem data = (PartRefundItem) item;
        new PartRefundViewHolder(itemViewHolder.itemView).bind(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_part_refund;
    }

    static class PartRefundViewHolder {
        private final TextView refundPrice;
        private final TextView refundTime;

        public PartRefundViewHolder(View itemView) {
            refundPrice = itemView.findViewById(R.id.refund_price);
            refundTime = itemView.findViewById(R.id.refund_time);
        }

        public void bind(PartRefundItem data) {
            // A null item leaves both views untouched; a non-null item must carry a refund record,
            // which is read twice below.
            if (data == null) {
                return;
            }
            PriceFormatter.setPrice(refundPrice, data.getRefundRecordVo().refundPay);
            refundTime.setText(data.getRefundRecordVo().refundPayTime);
        }
    }
}
