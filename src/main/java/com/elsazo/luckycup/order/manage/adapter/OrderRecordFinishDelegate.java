/*
 * Binds one finished-order row and routes taps on it to the adapter as numbered events. bindView
 * builds a view holder each time and fills its text via bind. It then styles the backgrounds and
 * sets click listeners whose event code depends on the order's native status. The status text's
 * original colors are kept as a view tag, so a reused row can return to them after being painted
 * red or grey.
 */
package com.elsazo.luckycup.order.manage.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.module.order.manage.model.OrderItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class OrderRecordFinishDelegate extends OrderGoodsImages {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Claims items whose data item type is 0; bindView casts these to OrderItem.
        return item.getDataItemType() == 0;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        OrderItem dataItem = (OrderItem) item;
        final OrderRecordViewHolder viewHolder = new OrderRecordViewHolder(itemViewHolder.itemView);
        viewHolder.bind(dataItem);

        // Backgrounds are rebuilt on every bind: a 12dp white rounded card, a 4dp tinted badge
        // behind the order type, and 1dp red outlines on the reorder and survey buttons.
        itemViewHolder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(12), ColorUtils.getColor(R.color.white)));
        viewHolder.orderTypeText.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red_FFF8F8)));
        viewHolder.oneMoreText.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4), 1, ColorUtils.getColor(R.color.red)));
        viewHolder.surveyText.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4), 1, ColorUtils.getColor(R.color.red)));
        // Row taps and goods-area taps share one event code chosen by status. Status 1 gives 21
        // (onWaitPay), statuses 2, 6, 7 and 8 give 22 (onTakeaway), and anything else gives 23
        // (onDetail). bind branches on the same status for its text and buttons, so the two sets
        // of branches must change together.
        int nativeStatus = dataItem.getOrderDetail().getNativeStatus();
        if (nativeStatus == 1) {
            itemViewHolder.itemView.setOnClickListener(v -> notifyListener(21, item, position, null));
            viewHolder.goodLayout.setOnClickListener(v -> notifyListener(21, item, position, null));
        } else if (nativeStatus == 2
                || nativeStatus == 6
                || nativeStatus == 7
                || nativeStatus == 8
        ) {
            itemViewHolder.itemView.setOnClickListener(v -> notifyListener(22, item, position, null));
            viewHolder.goodLayout.setOnClickListener(v -> notifyListener(22, item, position, null));
        } else {
            itemViewHolder.itemView.setOnClickListener(v -> notifyListener(23, item, position, null));
            viewHolder.goodLayout.setOnClickListener(v -> notifyListener(23, item, position, null));
        }
        // The shop header always raises 25, which the adapter turns into onShopMenu with the
        // order's shopId.
        viewHolder.shopTitleLayout.setOnClickListener(v -> {
            notifyListener(25, item, position, null);
        });

        // Raises 24 for reorder. The listener is set even when bind hides the button, but a GONE
        // view gets no taps.
        viewHolder.oneMoreText.setOnClickListener(v -> {
            notifyListener(24, item, position, null);
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_record_finish;
    }

    /**
     * Holds the views of one row; a new instance is made per bind and not kept.
     */
    static class OrderRecordViewHolder {

        TextView timeText;
        TextView statusText;
        TextView priceText;
        RecyclerView goodsRecycler;
        TextView totalText;
        TextView shopNameText;
        TextView orderTypeText;
        TextView pointTipView;
        LinearLayout pointContainer;
        RelativeLayout shopNameView;
        LinearLayout pointLayout;
        TextView oneMoreText;
        TextView surveyText;
        LinearLayout goodLayout;
        LinearLayout shopTitleLayout;

        OrderRecordViewHolder(View view) {
            shopNameView = view.findViewById(R.id.order_record_layout);
            goodLayout = view.findViewById(R.id.good_layout);
            pointContainer = view.findViewById(R.id.point_container);
            pointLayout = view.findViewById(R.id.point_layout);
            pointTipView = view.findViewById(R.id.point_tip);
            shopNameText = view.findViewById(R.id.shop_name);
            timeText = view.findViewById(R.id.time);
            statusText = view.findViewById(R.id.status);
            // The tag is set only while it is empty, before any bind recolors the text, so it
            // keeps the layout's original color list for the status 2 and 6 branch to restore.
            // Without it, a reused row would keep the red or grey of the order it last showed.
            if (statusText.getTag(R.id.status) == null) {
                statusText.setTag(R.id.status, statusText.getTextColors());
            }
            priceText = view.findViewById(R.id.price);
            totalText = view.findViewById(R.id.total);
            orderTypeText = view.findViewById(R.id.order_type);
            goodsRecycler = view.findViewById(R.id.recyclerView);
            shopTitleLayout = view.findViewById(R.id.shop_title_layout);
            oneMoreText = view.findViewById(R.id.one_more);
            surveyText = view.findViewById(R.id.survey);
        }

        /**
         * Fills the text fields from the order detail. TextFormatUtils.format is applied to the
         * shop name, time and product count before display.
         */
        public void bind(OrderItem item) {
            this.shopNameText.setText(TextFormatUtils.format(item.getOrderDetail().shopName));
            this.timeText.setText(TextFormatUtils.format(item.getOrderDetail().orderTime));
            PriceFormatter.setPrice(priceText, item.getOrderDetail().price);
            totalText.setText(TextFormatUtils.format(item.getProductNumber()));
            boolean isTakeOut = item.getOrderDetail().isOrderTakeOut();
            if (isTakeOut) {
                orderTypeText.setText(ResourceUtils.getString(R.string.out_side));
            } else {
                orderTypeText.setText(ResourceUtils.getString(R.string.shop_side));
            }

            // Checked after the takeout choice, so the pin label overrides both the takeout and
            // in-shop labels.
            if (item.getOrderDetail().isOrderPin()) {
                orderTypeText.setText(ResourceUtils.getString(R.string.pin_side));
            }

            int nativeStatus = item.getOrderDetail().getNativeStatus();

            // Status 1 shows the order status string in red. Status 2 or 6 restores the original
            // color and shows the takeout status, or for an in-shop order a pickup-code label.
            // Every other status shows the takeout or order status string in grey.
            if (nativeStatus == 1) {
                statusText.setText(item.getOrderStatusStr());
                statusText.setTextColor(ColorUtils.getColor(R.color.red));
                oneMoreText.setVisibility(View.GONE);
            } else if (nativeStatus == 2 || nativeStatus == 6) {
                statusText.setTextColor((ColorStateList) statusText.getTag(R.id.status));

                if (isTakeOut) {
                    statusText.setText(item.getTakeoutStatusStr());
                } else {
                    // takeNo is put into the label and also passed to applyColorSpans with red, so
                    // the code stands out within the label.
                    statusText.setText(SpanUtils.applyColorSpans(String.format("取餐码:%s", item.getOrderDetail().takeNo), ColorUtils.getColor(R.color.red), item.getOrderDetail().takeNo));
                }
            } else {
                if (isTakeOut) {
                    statusText.setText(item.getTakeoutStatusStr());
                } else {
                    statusText.setText(item.getOrderStatusStr());
                }
                statusText.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
            }

            // Refilled on every bind; an order with no products clears the strip.
            bindGoodsImages(goodsRecycler, item.getOrderDetail().orderDetailList);

            // Hidden for pin or coupon orders and for status 1, shown otherwise. This runs after
            // the status branch, so it makes the final visibility decision for status 1 as well.
            if (item.getOrderDetail().isOrderPin() || item.getOrderDetail().isOrderCoupon()) {
                oneMoreText.setVisibility(View.GONE);
            } else if (item.getOrderDetail().getNativeStatus() == 1) {
                oneMoreText.setVisibility(View.GONE);
            } else {
                oneMoreText.setVisibility(View.VISIBLE);
            }

            // 默认隐藏积分信息
            pointContainer.setVisibility(View.GONE);
        }

    }

}
