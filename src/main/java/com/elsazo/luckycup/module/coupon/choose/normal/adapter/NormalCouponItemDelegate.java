/*
 * Binds one NormalCouponItem into the item_voucher_detail layout, reusing the parent voucher
 * delegate's listener and notifyListener. bindView builds a CouponItemHolder over the row, which
 * fills the texts, the value label and the selection icon from the Coupon. It also installs the
 * row tap that sends deselect or select events, while the info view sends the rule event.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.module.coupon.choose.normal.model.NormalCouponItem;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.item.VoucherCouponDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

import app.adapter.ItemEventListener;

public class NormalCouponItemDelegate extends VoucherCouponDelegate {

    /**
     * Looks up the row's views on every bind and fills them; the holder is not stored on the view
     * holder.
     */
    static class CouponItemHolder {
        View layout;
        TextView couponName, tag, receiveTime, couponTime, channelType, useScene, productPrice, couponLimit, flag, voucherInfo;
        ImageView selectIcon;

        CouponItemHolder(View itemView) {
            layout = itemView.findViewById(R.id.voucher_coupon_layout);
            couponName = itemView.findViewById(R.id.coupon_name);
            tag = itemView.findViewById(R.id.tag);
            receiveTime = itemView.findViewById(R.id.receive_time);
            couponTime = itemView.findViewById(R.id.coupon_time);
            channelType = itemView.findViewById(R.id.channel_type);
            useScene = itemView.findViewById(R.id.use_scene);
            productPrice = itemView.findViewById(R.id.product_price);
            couponLimit = itemView.findViewById(R.id.coupon_limit);
            selectIcon = itemView.findViewById(R.id.voucher_select);
            flag = itemView.findViewById(R.id.flag);
            voucherInfo = itemView.findViewById(R.id.voucher_info);
        }

        public void bind(NormalCouponItem item, ItemEventListener listener) {
            // 背景
            layout.setBackground(
                    new RoundedBorderDrawable(DimenUtils.dp2px(8), 1, ColorUtils.getColor(R.color.red_FFEDED), ColorUtils.getColor(R.color.red_FEFAFA))
            );
            // 选中状态
            selectIcon.setSelected(item.select);
            // name
            couponName.setText(item.couponDetail.couponName);
            // tag
            if (!TextUtils.isEmpty(item.couponDetail.couponTag)) {
                // Both branches set visibility, so a recycled row does not keep the tag state of
                // the coupon it showed before.
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.couponDetail.couponTag);
            } else {
                tag.setVisibility(View.GONE);
            }
            // 接受时间
            receiveTime.setText("发券时间: " + item.couponDetail.createdTime);
            // 有效期
            couponTime.setText("券有效期: " + formatDate(item.couponDetail.startTime) + "-" + formatDate(item.couponDetail.endTime));
            // 渠道
            channelType.setText("使用渠道: " + item.couponDetail.getChannelTypeStr());
            // 场景
            useScene.setText("适用场景: " + item.couponDetail.getUseSceneStr());
            // 价格
            if ("3".equals(item.couponDetail.couponType)) {
                // 折扣券
                final String text = PriceFormatter.trimTrailingZeros(String.valueOf(item.couponDetail.couponDiscount / 10F));
                // The discount value is divided by ten before formatting, so 85 gives "8.5". For
                // 90, String.valueOf gives "9.0", which is passed through trimTrailingZeros. The
                // number part is sized at 24dp inside the "折" label.
                productPrice.setText(SpanUtils.applySizeSpans(text + " 折", DimenUtils.dp2px(24), text));
            } else if ("5".equals(item.couponDetail.couponType) && item.couponDetail.deductType == 1) {
                // Type "5" with deductType 1 shows a fixed free-one-item label with the 1
                // enlarged. Type "5" with any other deductType falls through to the price branch.
                productPrice.setText(SpanUtils.applySizeSpans("免 1 份", DimenUtils.dp2px(24), "1"));
            } else {
                // Every other type shows priceOriginalShow through PriceFormatter with a size
                // argument of 8.
                PriceFormatter.setPriceWithSize(productPrice, item.couponDetail.priceOriginalShow, 8);
            }
            // 消费金额
            if (!TextUtils.isEmpty(item.couponDetail.amountDesc)) {
                couponLimit.setVisibility(View.VISIBLE);
                couponLimit.setText(item.couponDetail.amountDesc);
            } else {
                // As with the tag, hiding it explicitly stops a recycled row from showing the
                // previous coupon's limit text.
                couponLimit.setVisibility(View.GONE);
            }
            // Action 3 reaches NormalCouponAdapter as a show-rule request.
            voucherInfo.setOnClickListener(v -> listener.onItemEvent(3, item, 0, null));
        }

        /**
         * Keeps only the first 10 characters of longer strings, so a 19-character value is cut to
         * 10. Null and strings of 10 or fewer characters are returned as is.
         */
        private String formatDate(String t) {
            if (t != null && t.length() > 10) {
                return t.substring(0, 10);
            }
            return t;
        }
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        NormalCouponItem couponItem = (NormalCouponItem) item;
        CouponItemHolder viewHolder = new CouponItemHolder(holder.itemView);
        viewHolder.bind(couponItem, listener);
        // The tap toggles. A selected row sends 1, which the activity treats as clearing every
        // selection, and an unselected row sends 2 to select it. The captured couponItem is read
        // at tap time, so its current select flag decides.
        holder.itemView.setOnClickListener(v -> {
            if (couponItem.select) {
                notifyListener(1, couponItem, 0, null);
            } else {
                notifyListener(2, couponItem, 0, null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voucher_detail;
    }
}
