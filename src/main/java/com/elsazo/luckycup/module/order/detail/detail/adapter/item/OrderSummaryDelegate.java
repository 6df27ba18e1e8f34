/*
 * Binds the order summary card from one OrderCouponItem: marketing discount, delivery and meal
 * fees, a discount note and the applied coupon. Each bind builds a holder over the recycled item
 * view and fills it. It then attaches click listeners that send event 9 for the coupon row and
 * event 10 for the delivery-fee info icon to the adapter. Because item views are reused, each
 * condition in bind sets visibility and styling in both of its branches.
 */
package com.elsazo.luckycup.module.order.detail.detail.adapter.item;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class OrderSummaryDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // 0X17 is hex, decimal 23.
        return item.getDataItemType() == 0X17;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 0x03;
    }

    @Override
    public void bindView(ItemViewHolder itemViewHolder, IItem item, int position) {
        OrderCouponItem data = (OrderCouponItem) item;
        // A new holder is built on each bind, so the view lookups and dash drawables are repeated
        // for the reused item view.
        OrderCouponViewHolder orderCouponViewHolder = new OrderCouponViewHolder(itemViewHolder.itemView);
        orderCouponViewHolder.bind(data);
        // bind disables couponLayout when no coupon is selected, which stops taps on it from
        // raising event 9.
        orderCouponViewHolder.couponLayout.setOnClickListener(v -> { notifyListener(9, item, position, null); });
        orderCouponViewHolder.deliveryFeeInfo.setOnClickListener(v -> { notifyListener(10, item, position, null); });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_coupon;
    }

    static class OrderCouponViewHolder {

        LinearLayout marketingLayout;
        TextView marketingName;
        TextView cutoffPrice;
        TextView selectCoupon;
        LinearLayout discountDescLayout;
        TextView descText;
        LinearLayout couponLayout;
        LinearLayout deliveryLayout;
        ImageView couponNext;
        View dashLine;
        ImageView deliveryFeeInfo;
        TextView moreDeliveryFee;
        TextView deliveryFee;
        LinearLayout mealLayout;
        TextView mealFee;
        View dashLineTakeOut;

        OrderCouponViewHolder(View itemView) {
            marketingLayout = itemView.findViewById(R.id.marketing_layout);
            marketingName = itemView.findViewById(R.id.marketing_name);
            cutoffPrice = itemView.findViewById(R.id.cutoff_price);
            selectCoupon = itemView.findViewById(R.id.select_coupon);
            discountDescLayout = itemView.findViewById(R.id.discount_desc_layout);
            descText = itemView.findViewById(R.id.desc_txt);
            couponLayout = itemView.findViewById(R.id.coupon_layout);
            deliveryLayout = itemView.findViewById(R.id.delivery_layout);
            deliveryFeeInfo = itemView.findViewById(R.id.delivery_fee_info);
            moreDeliveryFee = itemView.findViewById(R.id.more_delivery_fee);
            deliveryFee = itemView.findViewById(R.id.delivery_fee);
            mealLayout = itemView.findViewById(R.id.meal_layout);
            mealFee = itemView.findViewById(R.id.meal_fee);
            couponNext = itemView.findViewById(R.id.coupon_next);
            dashLine = itemView.findViewById(R.id.dash_line);
            // Both dashed lines use a 3 dp size and the same grey; the take-out line's visibility
            // is later set from hasDeliveryFee.
            dashLine.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            dashLineTakeOut = itemView.findViewById(R.id.dash_line_take_out);
            dashLineTakeOut.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            // Tapping the tip text forwards to the info icon, so both raise event 10 through the
            // listener set in bindView.
            itemView.findViewById(R.id.delivery_fee_tip).setOnClickListener(v -> {
                deliveryFeeInfo.performClick();
            });
        }

        @SuppressLint("SetTextI18n")
        public void bind(OrderCouponItem couponItem) {
            if (couponItem == null) {
                return;
            }
            // The marketing row appears only for activity orders. Inside it, the name hides when
            // marketingName is empty, while the price always shows marketingDiscount in red.
            if (couponItem.isActivity()) {
                marketingLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(couponItem.marketingName)) {
                    marketingName.setVisibility(View.VISIBLE);
                    marketingName.setText(TextFormatUtils.format(couponItem.marketingName, ""));
                }else{
                    marketingName.setVisibility(View.GONE);
                }
                PriceFormatter.setCutoffPrice(cutoffPrice, couponItem.marketingDiscount);
                cutoffPrice.setTextColor(ColorUtils.getColor(R.color.red));
            } else {
                marketingLayout.setVisibility(View.GONE);
            }

            if(couponItem.hasDeliveryFee){
                deliveryLayout.setVisibility(View.VISIBLE);
                // The struck-through price appears only when the fixed cost is higher than the fee
                // charged. With fixDeliveryCost 8 and deliveryFee 5, the row shows 8 struck
                // through and 5 charged; equal values hide the struck line.
                if (couponItem.fixDeliveryCost > couponItem.deliveryFee) {
                    moreDeliveryFee.setVisibility(View.VISIBLE);
                    PriceFormatter.setPriceWithStrike(moreDeliveryFee, couponItem.fixDeliveryCost, true);
                } else {
                    moreDeliveryFee.setVisibility(View.GONE);
                }
                PriceFormatter.setPrice(deliveryFee, couponItem.deliveryFee);
                // The meal row and the take-out dashed line follow the delivery row's visibility,
                // so all three show and hide together.
                mealLayout.setVisibility(View.VISIBLE);
                PriceFormatter.setPrice(mealFee, couponItem.mealFee);
                dashLineTakeOut.setVisibility(View.VISIBLE);
            }else{
                deliveryLayout.setVisibility(View.GONE);
                mealLayout.setVisibility(View.GONE);
                dashLineTakeOut.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(couponItem.discountDesc)){
                descText.setText(couponItem.discountDesc);
                discountDescLayout.setVisibility(View.VISIBLE);
            }else{
                discountDescLayout.setVisibility(View.GONE);
            }

            // Both branches reset text size, colour and background, because the view may still
            // carry the other branch's style from an earlier bind.
            if (couponItem.getSelectCoupon() != null) {
                selectCoupon.setTextColor(ColorUtils.getColor(R.color.red));
                selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                selectCoupon.setBackgroundResource(0);
                PriceFormatter.setCutoffPrice(selectCoupon, couponItem.couponDiscount);
                // The suffix is added to the text setCutoffPrice has just written, so it follows
                // the formatted discount.
                selectCoupon.setText(selectCoupon.getText() + " 详情");
                couponNext.setVisibility(View.VISIBLE);
                couponLayout.setEnabled(true);
            } else {
                selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                selectCoupon.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                selectCoupon.setBackgroundResource(0);
                // Fixed placeholder text for orders with no selected coupon; couponLayout is
                // disabled along with it.
                selectCoupon.setText("- \uffe50");
                couponNext.setVisibility(View.GONE);
                couponLayout.setEnabled(false);
            }
        }
    }
}
