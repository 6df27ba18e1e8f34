/*
 * Binds the order information row of a takeaway order: a list of info entries and, for orders that
 * still qualify, a refund button. Tapping that button sends action 26 through notifyListener,
 * which OrderTakeawayAdapter turns into onRefundApply.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.adapter.delegate;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.order.detail.detail.model.OrderInfoItem;
import com.elsazo.luckycup.module.order.detail.widget.InfoView;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class TakeawayInfoDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Handles items of data item type 39, which bindView casts to OrderInfoItem.
        return item.getDataItemType() == 39;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        InfoViewHolder viewHolder = new InfoViewHolder(holder.itemView);
        viewHolder.bind((OrderInfoItem) item);
        // The click listener is set whether or not the button is visible; a hidden button simply
        // cannot be tapped.
        viewHolder.refundAction.setOnClickListener(v -> notifyListener(26, item, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_detail_info_take_away;
    }

    static class InfoViewHolder {
        private final InfoView infoView;
        private final View refundDivider;
        private final TextView refundAction;

        public InfoViewHolder(View itemView) {
            infoView = itemView.findViewById(R.id.info_view);
            refundDivider = itemView.findViewById(R.id.refund_divider);
            refundAction = itemView.findViewById(R.id.refund_action);
        }

        public void bind(OrderInfoItem item) {
            if (item == null) return;

            infoView.setInfoList(item.getInfoBeanList());

            // 退款按钮
            if (item.getOrderDetailResp().getNativeStatus() != 4
                    && item.getOrderDetailResp().getNativeStatus() != 5
                    && item.getOrderDetailResp().getNativeStatus() != 3
                    && (item.getOrderDetailResp().orderRefundRecordVoList == null
                    || item.getOrderDetailResp().orderRefundRecordVoList.isEmpty())
                    && isOrderRecent(item.getOrderDetailResp().orderTime, 10 * 60 * 1000L)) {
                // Reached only when the native status is none of 3, 4 and 5, no refund record
                // exists (the list is null or empty), and the order is under ten minutes old by
                // server time.
                refundDivider.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
                refundDivider.setVisibility(View.VISIBLE);
                refundAction.setVisibility(View.VISIBLE);
            } else {
                refundDivider.setVisibility(View.GONE);
                refundAction.setVisibility(View.GONE);
            }
        }

        private boolean isOrderRecent(String orderTime, long duration) {
            long timeMillis = DateUtils.parseTime(orderTime);
            // Subtracts the elapsed time from the window. With a 600000 ms window and an order
            // placed 240000 ms ago, the result is 360000 and the order counts as recent; at
            // exactly ten minutes the result is 0 and it does not.
            long timeDiff = duration - (ServerTime.currentServerTime() - timeMillis);
            return timeDiff > 0;
        }
    }
}
