/*
 * Renders the order's discount and fee block. The delegate claims items of data type 23, binds an
 * OrderCouponItem through a fresh CouponViewHolder, and then wires the coupon row and the
 * delivery-fee info icon to notifyListener so the host handles the taps. The holder decides four
 * sections independently: the full-reduction activity, the delivery and packaging fees when
 * delivery applies, a discount description, and the coupon selector. The selector's text, style
 * and clickability depend on whether a coupon or voucher is in use and how many coupons exist.
 * Both dashed dividers get their drawable once, in the constructor.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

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
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class OrderCouponDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 23;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(final ItemViewHolder viewHolder, final IItem dataItem, int position) {
        final OrderCouponItem item = (OrderCouponItem) dataItem;
        // Listeners are attached after bind so they capture this item and position. The holder
        // itself is rebuilt on every bind.
        final CouponViewHolder holder = new CouponViewHolder(viewHolder.itemView);
        holder.bind(item);
        // Event 10 is the coupon row (the listener opens the coupon picker) and event 9 the delivery
        // fee info icon (delivery rules). Coupon row taps only arrive while bind has left
        // couponLayout enabled.
        holder.couponLayout.setOnClickListener(v -> notifyListener(10, dataItem, position, null));
        holder.deliveryFeeInfo.setOnClickListener(v -> notifyListener(9, dataItem, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_coupon;
    }

    static class CouponViewHolder {
        LinearLayout marketingLayout;
        TextView marketingName;
        TextView cutoffPrice;
        TextView selectCoupon;
        LinearLayout discountDescLayout;
        TextView descText;
        LinearLayout couponLayout;
        LinearLayout deliveryLayout;
        ImageView deliveryFeeInfo;
        TextView moreDeliveryFee;
        TextView deliveryFee;
        LinearLayout mealLayout;
        TextView mealFee;
        ImageView couponNext;
        View dashLine;
        View dashLineTakeOut;

        CouponViewHolder(View view) {
            marketingLayout = view.findViewById(R.id.marketing_layout);
            marketingName = view.findViewById(R.id.marketing_name);
            cutoffPrice = view.findViewById(R.id.cutoff_price);
            selectCoupon = view.findViewById(R.id.select_coupon);
            discountDescLayout = view.findViewById(R.id.discount_desc_layout);
            descText = view.findViewById(R.id.desc_txt);
            couponLayout = view.findViewById(R.id.coupon_layout);
            deliveryLayout = view.findViewById(R.id.delivery_layout);
            deliveryFeeInfo = view.findViewById(R.id.delivery_fee_info);
            moreDeliveryFee = view.findViewById(R.id.more_delivery_fee);
            deliveryFee = view.findViewById(R.id.delivery_fee);
            mealLayout = view.findViewById(R.id.meal_layout);
            mealFee = view.findViewById(R.id.meal_fee);
            couponNext = view.findViewById(R.id.coupon_next);
            dashLine = view.findViewById(R.id.dash_line);
            // Dashes are 3dp in a light grey, and the take-out divider below uses the same
            // drawable settings.
            dashLine.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            dashLineTakeOut = view.findViewById(R.id.dash_line_take_out);
            dashLineTakeOut.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
            // The tip text forwards its taps to the info icon, so both reach event 9 through the
            // one listener set in bindView.
            view.findViewById(R.id.delivery_fee_tip).setOnClickListener(v -> deliveryFeeInfo.performClick());
        }

        @SuppressLint("SetTextI18n")
        public void bind(final OrderCouponItem item) {
            // A null item leaves the row showing the previous bind's content.
            if (item == null) {
                return;
            }
            // 满减
            if (item.isActivity()) {
                marketingLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.marketingName)) {
                    marketingName.setVisibility(View.VISIBLE);
                    marketingName.setText(TextFormatUtils.format(item.marketingName, ""));
                } else {
                    marketingName.setVisibility(View.GONE);
                }
                PriceFormatter.setCutoffPrice(cutoffPrice, item.marketingDiscount);
                // The colour is applied after the formatter has written the amount, so the
                // discount always ends up red.
                cutoffPrice.setTextColor(ColorUtils.getColor(R.color.red));
            } else {
                marketingLayout.setVisibility(View.GONE);
            }

            // 外卖配送费
            if (item.hasDeliveryFee) {
                deliveryLayout.setVisibility(View.VISIBLE);

                // The fixed delivery cost is struck through only when it exceeds the actual fee.
                // For example, fixed 9 against a fee of 5 shows both, while equal values show only
                // the fee.
                if (item.fixDeliveryCost > item.deliveryFee) {
                    moreDeliveryFee.setVisibility(View.VISIBLE);
                    PriceFormatter.setPriceWithStrike(moreDeliveryFee, item.fixDeliveryCost, true);
                } else {
                    moreDeliveryFee.setVisibility(View.GONE);
                }

                PriceFormatter.setPrice(deliveryFee, item.deliveryFee);

                // 餐盒费
                mealLayout.setVisibility(View.VISIBLE);
                PriceFormatter.setPrice(mealFee, item.mealFee);
                dashLineTakeOut.setVisibility(View.VISIBLE);
            } else {
                deliveryLayout.setVisibility(View.GONE);
                mealLayout.setVisibility(View.GONE);
                dashLineTakeOut.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.discountDesc)) {
                descText.setText(item.discountDesc);
                discountDescLayout.setVisibility(View.VISIBLE);
            } else {
                discountDescLayout.setVisibility(View.GONE);
            }

            // The selector has three states. With no coupon chosen, no voucher and zero coupons,
            // it shows grey "none usable" text and disables the row. With no selection but some
            // coupons, it shows a red badge with the count. With a chosen coupon or voucher, it
            // shows the discount in red at 14dp with a details suffix. Each branch resets size,
            // colour and background, so the same row view never keeps the previous state's style.
            if (item.getSelectCoupon() == null && !item.useVoucher) {
                if (item.getCouponCount() == 0) {
                    selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    selectCoupon.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    selectCoupon.setBackgroundResource(0);
                    selectCoupon.setText(ResourceUtils.getString(R.string.coupon_no_usable));
                    couponNext.setVisibility(View.GONE);
                    couponLayout.setEnabled(false);
                } else {
                    selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    selectCoupon.setTextColor(ColorUtils.getColor(R.color.white));
                    selectCoupon.setBackgroundResource(R.drawable.bg_corner_solid_red_2dp);
                    // The coupon count is passed as the single format argument, e.g. a count of 3
                    // fills the placeholder with 3.
                    selectCoupon.setText(String.format(ResourceUtils.getString(R.string.coupon_select_usable), item.getCouponCount()));
                    couponNext.setVisibility(View.VISIBLE);
                    couponLayout.setEnabled(true);
                }
            } else {
                selectCoupon.setTextColor(ColorUtils.getColor(R.color.red));
                selectCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                selectCoupon.setBackgroundResource(0);
                PriceFormatter.setCutoffPrice(selectCoupon, item.couponDiscount);
                // This reads back the text setCutoffPrice just wrote and appends the suffix, so it
                // must run after that call.
                selectCoupon.setText(selectCoupon.getText() + " 详情");
                couponNext.setVisibility(View.VISIBLE);
                couponLayout.setEnabled(true);
            }
        }
    }
}
