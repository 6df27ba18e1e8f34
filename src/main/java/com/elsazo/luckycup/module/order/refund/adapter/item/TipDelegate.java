/*
 * Draws the refund tip row for items with data item type 42, cast to RefundTipItem. The title is
 * always set, and the tip message only when it is non-empty. The background switches between a
 * rounded rectangle and a cornered drawable depending on whether a message is shown.
 */
package com.elsazo.luckycup.module.order.refund.adapter.item;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.refund.model.RefundTipItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class TipDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        if(item.getDataItemType() == 42) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        if(item.getDataGroupType() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        RefundTipItem refundTipItem = (RefundTipItem) item;
        // The holder is rebuilt on each bind and sets every varying property, so nothing carries
        // over from a recycled view.
        TipHolder tipHolder = new TipHolder(holder.itemView);
        tipHolder.bind(refundTipItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_refund_tip;
    }

    static class TipHolder {
        private final View rootView;

        private final TextView titleView;
        private final TextView tipView;

        public TipHolder(View itemView) {
            rootView = itemView;
            titleView = itemView.findViewById(R.id.refund_title);
            tipView = itemView.findViewById(R.id.refund_tip);
        }

        public void bind(final RefundTipItem refundTipItem) {
            if(refundTipItem == null) {
                return;
            }
            titleView.setText(refundTipItem.getTitle());
            // isEmpty treats null and "" alike. Both branches set visibility and background
            // because rows are recycled.
            if(!TextUtils.isEmpty(refundTipItem.getTipMsg())) {
                rootView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(refundTipItem.getTipMsg());
            } else {
                // The first two arguments here are in the reverse order of those used for
                // OtherReasonDelegate's background.
                rootView.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0, ColorUtils.getColor(R.color.white), Paint.Style.FILL));
                tipView.setVisibility(View.GONE);
            }
        }
    }

}
