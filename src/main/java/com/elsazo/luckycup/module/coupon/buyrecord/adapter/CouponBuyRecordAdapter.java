/*
 * Binds purchase records to a single row layout and reports row taps to a listener. Each bind
 * builds a fresh ViewHolder over the row's views, fills it from the VirtualCouponRecordModel and
 * installs a click listener. The row is enabled only when the record has no known refund status
 * and its pay time is still within the refund window, so only those rows respond to taps.
 */
package com.elsazo.luckycup.module.coupon.buyrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.coupon.buyrecord.model.VirtualCouponRecordModel;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import app.adapter.SimpleItemAdapter;

import java.util.List;

public class CouponBuyRecordAdapter extends SimpleItemAdapter {
    private ItemClickListener listener;

    public CouponBuyRecordAdapter(Context context, List<IItem> itemList) {
        super(context, itemList);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.item_coupon_buy_record;
    }

    @Override
    public void bindItem(ItemViewHolder holder, IItem item, int position) {
        ViewHolder viewHolder = new ViewHolder(holder.itemView);
        // The cast is unchecked: every item in the list must be a VirtualCouponRecordModel, or
        // binding throws ClassCastException.
        viewHolder.bind((VirtualCouponRecordModel) item);
        viewHolder.recordLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick((VirtualCouponRecordModel) item);
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(VirtualCouponRecordModel item);
    }

    static class ViewHolder {
        View recordLayout;
        TextView statusText;
        TextView priceText;
        TextView orderIdText;
        TextView buyTimeText;
        TextView couponNameText;

        public ViewHolder(View itemView) {
            recordLayout = itemView.findViewById(R.id.record_layout);
            couponNameText = itemView.findViewById(R.id.coupon_name);
            buyTimeText = itemView.findViewById(R.id.buy_time);
            orderIdText = itemView.findViewById(R.id.order_Id);
            priceText = itemView.findViewById(R.id.order_price);
            statusText = itemView.findViewById(R.id.order_status);
            // Gives the row a white background with an 8dp corner radius each time a holder is
            // built.
            recordLayout.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
        }

        public void bind(VirtualCouponRecordModel model) {
            // A null model leaves the row's previous text, icon and enabled state as they were.
            if (model == null) {
                return;
            }
            couponNameText.setText(model.getProductName());
            buyTimeText.setText(String.format("购买时间：%s", model.getPayTime()));
            orderIdText.setText(String.format("订单编号：%s", model.getOrderId()));
            PriceFormatter.setPriceWithSize(priceText, model.getPrice(), 8);
            // Clears the arrow icon and disables the row first, because row views are recycled and
            // only the refundable branch below turns them back on.
            statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            recordLayout.setEnabled(false);
            // Statuses 10, 20, 30 and 31 only set a label and leave the row disabled; any other
            // value, 0 included, is treated as no refund yet.
            switch (model.getRefundStatus()) {
                case 10:
                    statusText.setText("退款申请中");
                    break;
                case 20:
                    statusText.setText("已同意退款");
                    break;
                case 30:
                    statusText.setText("退款成功");
                    break;
                case 31:
                    statusText.setText("退款失败");
                    break;
                default:
                    // No refund yet: the record is clickable only while the pay time still allows a refund
                    if (DateUtils.isWithinRefundWindow(model.getPayTime())) {
                        statusText.setText("申请退款");
                        statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_next, 0);
                        recordLayout.setEnabled(true);
                    } else {
                        statusText.setText("已完成");
                    }
                    break;
            }
        }
    }
}
