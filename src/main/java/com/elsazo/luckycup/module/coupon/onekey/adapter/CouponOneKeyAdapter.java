/*
 * Renders one-key campaign coupons as ticket-shaped rows. Each bind sets a TicketDrawable
 * background and fills a small holder with the coupon name, an optional tag and a price line
 * chosen by coupon type. highlightText enlarges the number in every price branch.
 */
package com.elsazo.luckycup.module.coupon.onekey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coupon.onekey.model.OneKeyCoupon;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import app.adapter.SimpleItemAdapter;

import java.util.List;

public class CouponOneKeyAdapter extends SimpleItemAdapter {

    public CouponOneKeyAdapter(Context context, List<IItem> coupons) {
        super(context, coupons);
    }

    @Override
    public void bindItem(ItemViewHolder holder, IItem item, int position) {
        // The colors and the 0.75 ratio place the ticket's dashed divider three quarters of the
        // way across the width left after the notch.
        holder.itemView.setBackground(new TicketDrawable(
                ColorUtils.getColor(R.color.red_FFF8F8),
                Color.parseColor("#FFEBEB"), 0.75f));
        // Every item in the list must be a OneKeyCoupon, or this cast throws ClassCastException.
        OneKeyCoupon coupon = (OneKeyCoupon) item;
        // A new holder is made on each bind, so the four views are looked up again every time.
        CouponViewHolder couponViewHolder = new CouponViewHolder(holder.itemView);
        couponViewHolder.bind(coupon);
    }

    @Override
    public int getViewType() {
        return R.layout.item_coupon_one_key;
    }

    static class CouponViewHolder {
        private final TextView nameView;
        private final TextView labelView;
        private final TextView priceView;
        private final TextView descView;

        public CouponViewHolder(View view) {
            nameView = view.findViewById(R.id.coupon_name);
            labelView = view.findViewById(R.id.coupon_label);
            priceView = view.findViewById(R.id.coupon_price);
            descView = view.findViewById(R.id.coupon_desc);
        }

        public void bind(OneKeyCoupon coupon) {
            nameView.setText(coupon.getCouponRuleName());
            if (!TextUtils.isEmpty(coupon.getCouponTag())) {
                labelView.setText(coupon.getCouponTag());
                labelView.setVisibility(View.VISIBLE);
                // Tagged coupons get a red outline with a 4dp radius and a 1-wide stroke around
                // the label; untagged ones set the label GONE so it takes no layout space.
                labelView.setBackground(DrawableUtils.createStrokeDrawable(
                        DimenUtils.dp2px(4), 1, ColorUtils.getColor(R.color.red)));
            } else {
                labelView.setVisibility(View.GONE);
            }
            switch (coupon.getCouponType()) {
                case 0:
                    // Here the whole text and the highlight are both "1", so the span covers the
                    // full string.
                    priceView.setText(highlightText("1", "1"));
                    descView.setVisibility(View.GONE);
                    break;
                case 1: {
                    priceView.setText(highlightText(
                            "" + coupon.getCouponAmount(), String.valueOf(coupon.getCouponAmount())));
                    // The description appears only for a positive usable threshold; zero or a
                    // negative value hides it.
                    if (coupon.getEnableAmount() > 0) {
                        descView.setVisibility(View.VISIBLE);
                        String desc = String.format("", coupon.getEnableAmount());
                        descView.setText(desc);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3:
                    priceView.setText(highlightText(
                            coupon.getCouponDiscount() + "", String.valueOf(coupon.getCouponDiscount())));
                    if (coupon.getEnableAmount() > 0) {
                        descView.setVisibility(View.VISIBLE);
                        String desc = String.format("", coupon.getEnableAmount());
                        descView.setText(desc);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                    break;
                case 5: {
                    int deductType = coupon.getDeductType();
                    switch (deductType) {
                        case 0: {
                            // 抵扣金额
                            priceView.setText(highlightText(
                                    "" + coupon.getCouponAmount(), String.valueOf(coupon.getCouponAmount())
                            ));
                            break;
                        }
                        case 1: {
                            priceView.setText(highlightText("", String.valueOf(1)));
                            break;
                        }
                        default:
                            // do nothing
                            break;
                    }
                    if (coupon.getEnableAmount() > 0) {
                        descView.setVisibility(View.VISIBLE);
                        // With an enable amount of 20 this reads 小料满20元可用; %s accepts whatever
                        // numeric type the getter returns.
                        String desc = String.format("小料满%s元可用", coupon.getEnableAmount());
                        descView.setText(desc);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    // do nothing
                    break;
            }
        }

        /**
         * Enlarges only the first occurrence of highLight to 18dp. Content "15" with highLight
         * "15" gets the span over characters 0 to 2, while a highlight that is not found (start
         * -1) leaves the text plain.
         */
        private SpannableString highlightText(String content, String highLight) {
            SpannableString spannableString = new SpannableString(content);
            final int start = content.indexOf(highLight);
            if (start >= 0) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DimenUtils.dp2px(18));
                spannableString.setSpan(sizeSpan, start, start + highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

}
