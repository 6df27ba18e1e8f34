/*
 * Binds a text-based coupon card. The card's style (usable red or greyed out) is picked from the
 * item's status code, then the name, tag, dates, channel, scene, price and limit texts are filled
 * in. For usable coupons, the "new" and "expiring soon" corner flags are worked out from server
 * time. Binding errors hide the row, and the detail and use buttons report clicks to the adapter
 * through the event codes declared here.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponDelegate extends BaseItemDelegate {

    /**
     * These codes are shared with CouponImageDelegate and matched in CouponAdapter.onItemEvent, so
     * they must stay in step with both.
     */
    static final int EVENT_USE_NOW = 2;
    static final int EVENT_EXPAND = 3;
    static final int EVENT_COUPON_DETAIL = 4;

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 36;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        CouponItem couponItem = (CouponItem) item;

        // A new holder, with fresh view lookups, is created on every bind.
        CouponHolder couponHolder = new CouponHolder(holder.itemView);
        // Any exception during bind is swallowed and the row is hidden instead of breaking the
        // list. The click listeners below are still attached.
        holder.itemView.setVisibility(View.VISIBLE);
        try {
            couponHolder.bind(couponItem);
        } catch (Exception ignore) {
            holder.itemView.setVisibility(View.GONE);
        }

        // The listeners are attached on every bind, whether or not the bind failed. This row never
        // sends EVENT_COUPON_DETAIL.
        couponHolder.voucherInfo.setOnClickListener(v -> notifyListener(EVENT_EXPAND, item, position, null));
        couponHolder.useNow.setOnClickListener(v -> notifyListener(EVENT_USE_NOW, item, position, null));
    }

    static class CouponHolder {
        View couponLayout;
        TextView couponName;
        TextView couponTag;
        TextView receiveTime;
        TextView couponTime;
        TextView channelType;
        View divider;
        TextView useScene;
        TextView productPrice;
        TextView couponLimit;
        TextView useNow;
        TextView flagNew;
        TextView flagExpire;
        TextView voucherInfo;

        CouponHolder(View itemView) {
            this.couponLayout = itemView.findViewById(R.id.coupon_layout);
            this.couponName = itemView.findViewById(R.id.coupon_name);
            this.couponTag = itemView.findViewById(R.id.tag);
            this.receiveTime = itemView.findViewById(R.id.receive_time);
            this.couponTime = itemView.findViewById(R.id.coupon_time);
            this.channelType = itemView.findViewById(R.id.channel_type);
            this.divider = itemView.findViewById(R.id.divider);
            this.useScene = itemView.findViewById(R.id.use_scene);
            this.productPrice = itemView.findViewById(R.id.product_price);
            this.couponLimit = itemView.findViewById(R.id.coupon_limit);
            this.useNow = itemView.findViewById(R.id.use_now);
            this.flagNew = itemView.findViewById(R.id.flag_new);
            this.flagExpire = itemView.findViewById(R.id.flag_expire);
            this.voucherInfo = itemView.findViewById(R.id.voucher_info);
        }

        public void bind(CouponItem item) {
            int viewStatus = item.getNativeStatus();
            // Status 0 gets the red usable style; 2, 3 and 10 share the grey style. Any other
            // status changes no colours or flags, so the view keeps whatever styling it already
            // had.
            switch (viewStatus) {
                // 可用的
                case 0: {
                    couponLayout.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(8), 1,
                            ColorUtils.getColor(R.color.red_FFEDED),
                            ColorUtils.getColor(R.color.red_FEFAFA)));
                    couponName.setTextColor(ColorUtils.getColor(R.color.black_333333));
                    couponTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bookmark, 0, 0, 0);
                    couponTag.setTextColor(ColorUtils.getColor(R.color.yellow));
                    divider.setBackground(new DashLineDrawable(DimenUtils.dp2px(3),
                            ColorUtils.getColor(R.color.red_FFEDED)));
                    productPrice.setTextColor(ColorUtils.getColor(R.color.red));
                    couponLimit.setTextColor(ColorUtils.getColor(R.color.red));
                    useNow.setTextColor(ColorUtils.getColor(R.color.white));
                    useNow.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
                    useNow.setEnabled(true);

                    // Only usable coupons get the corner flags computed. The grey branch hides
                    // both flags outright.
                    setStatusTags(item.couponDetail);
                    break;
                }
                // 不可用的，共用置灰样式
                case 10:
                case 2:
                case 3: {
                    couponLayout.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(8), 1,
                            ColorUtils.getColor(R.color.grey_eeeeee),
                            ColorUtils.getColor(R.color.grey_F5F5F5)));
                    couponName.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    couponTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bookmark_disable, 0, 0, 0);
                    couponTag.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    divider.setBackground(new DashLineDrawable(DimenUtils.dp2px(3),
                            ColorUtils.getColor(R.color.grey_eeeeee)));
                    productPrice.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    couponLimit.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    useNow.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    useNow.setBackground(null);
                    useNow.setEnabled(false);

                    flagNew.setVisibility(View.GONE);
                    flagExpire.setVisibility(View.GONE);

                    break;
                }
            }
            if (!TextUtils.isEmpty(item.couponDetail.couponTag)) {
                couponTag.setVisibility(View.VISIBLE);
                couponTag.setText(item.couponDetail.couponTag);
            } else {
                couponTag.setVisibility(View.GONE);
            }
            couponName.setText(item.couponDetail.couponName);
            receiveTime.setText("发券时间: " + item.couponDetail.createdTime);
            // Both ends pass through formatDate, so a long timestamp is cut to its first ten
            // characters with dots in place of dashes.
            couponTime.setText("使用日期: " + formatDate(item.couponDetail.startTime) + " - " + formatDate(item.couponDetail.endTime));
            channelType.setText("使用渠道: " + item.couponDetail.getChannelTypeStr());
            useScene.setText("适用场景: " + item.couponDetail.getUseSceneStr());


            // Price and threshold are filled only when canUseMore() is false; otherwise both texts
            // are cleared.
            if (!item.couponDetail.canUseMore()) {
                switch (item.couponDetail.couponType) {
                    case "5":
                        // deductType 1 shows a free-item text with the digit "1" enlarged to 18dp.
                        // Any other value shows the original price with a currency sign.
                        if (item.couponDetail.deductType == 1) {
                            productPrice.setText(
                                    SpanUtils.applySizeSpans("免 1 份",
                                            DimenUtils.dp2px(18), "1"));
                        } else {
                            PriceFormatter.setTextWithSize(productPrice, "￥" + item.couponDetail.priceOriginal, 6);
                        }
                        break;
                    case "1": {
                        if (item.couponDetail.deductType == 0) {
                            PriceFormatter.setTextWithSize(productPrice, "￥" + item.couponDetail.priceOriginal, 6);
                        } else {
                            productPrice.setText("");
                        }
                    }
                    break;
                    // 打折券
                    case "3": {
                        // couponDiscount is divided by 10 as a float: for example, 85 becomes
                        // "8.5". That number is then shown before the discount unit with the
                        // number part enlarged.
                        String discount = PriceFormatter.trimTrailingZeros(String.valueOf(item.couponDetail.couponDiscount / 10F));
                        productPrice.setText(SpanUtils.applySizeSpans(discount + " 折", DimenUtils.dp2px(18), discount));
                    }
                    break;
                    case "6": {
                        // A zero or negative discountedPrice leaves the price blank instead of
                        // showing a currency amount.
                        if (item.couponDetail.discountedPrice > 0) {
                            PriceFormatter.setTextWithSize(productPrice, "￥" + item.couponDetail.discountedPrice, 6);
                        } else {
                            productPrice.setText("");
                        }
                    }
                    break;
                    // 免配费
                    case "8": {
                        // Delivery deduce type 2 shows a fixed free-delivery label. Other types
                        // show the original price.
                        if (item.couponDetail.getDeliveryDeduceType() == 2) {
                            productPrice.setText("免配券");
                        } else {
                            PriceFormatter.setTextWithSize(productPrice, "￥" + item.couponDetail.priceOriginal, 6);
                        }
                    }
                    break;
                    // Type 7 and any type not listed above show no price.
                    case "7":
                    default:
                        productPrice.setText("");
                        break;
                }
                couponLimit.setText(item.couponDetail.amountDesc);
            } else {
                productPrice.setText("");
                couponLimit.setText("");
            }
            // The button text comes from the item whatever the status, including when the button
            // is disabled.
            useNow.setText(item.getStatusText());
        }

        /**
         * 设置即将到期与新获得两个标签
         * @param coupon 优惠券信息
         */
        private void setStatusTags(Coupon coupon) {
            // The list order matters: the "new" label is added before the "expiring soon" label,
            // which fixes which text lands in which flag below.
            List<String> list = new ArrayList<>();
            // 新获得的优惠券
            if (DateUtils.isRecent(coupon.startTime)) {
                list.add("新获得");
            }

            // 三天内到期且尚未过期的优惠券
            long nowMillis = ServerTime.currentServerTime();
            // 3 * 24 * 3600 * 1000 = 259,200,000 ms, which still fits in an int before it is added
            // to the long. The coupon counts as expiring when its end time is strictly after now
            // and strictly less than 72 hours away, so an expired coupon gets no flag.
            if (nowMillis + 3 * 24 * 3600 * 1000 > DateUtils.parseTime(coupon.endTime)
                    && DateUtils.parseTime(coupon.endTime) > nowMillis) {
                list.add("即将到期");
            }

            // With two labels, "new" goes in flagNew and "expiring soon" in flagExpire. With one
            // label, whichever it is, it is shown in the flagExpire slot and flagNew is hidden.
            if (list.size() == 2) {
                flagNew.setVisibility(View.VISIBLE);
                flagExpire.setVisibility(View.VISIBLE);
                flagNew.setBackground(DrawableUtils.createRoundRect(0,
                        Color.parseColor("#FFEDED")));
                flagExpire.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(8), 0, DimenUtils.dp2px(2),
                        Color.parseColor("#FFEDED"), Paint.Style.FILL));
                flagNew.setText(list.get(0));
                flagExpire.setText(list.get(1));
            } else if (list.size() == 1) {
                flagNew.setVisibility(View.GONE);
                flagExpire.setVisibility(View.VISIBLE);
                flagExpire.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(8), 0, DimenUtils.dp2px(2),
                        Color.parseColor("#FFEDED"), Paint.Style.FILL));
                flagExpire.setText(list.get(0));
            } else {
                flagNew.setVisibility(View.GONE);
                flagExpire.setVisibility(View.GONE);
            }
        }

        /**
         * Returns null, and strings of ten characters or fewer, unchanged. Longer strings keep
         * only their first ten characters with '-' turned into '.', so "yyyy-MM-dd HH:mm:ss"
         * becomes "yyyy.MM.dd".
         */
        private String formatDate(String date) {
            if (date == null || date.length() <= 10) {
                return date;
            }
            return date.substring(0, 10).replace('-', '.');
        }
    }
}
