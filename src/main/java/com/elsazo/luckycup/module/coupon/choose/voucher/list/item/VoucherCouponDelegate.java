/*
 * Renders one voucher row in the voucher list and turns taps into adapter events.
 * VoucherListAdapter registers this delegate and the delegate claims VoucherCouponItem rows by
 * their item type. bindView fills the row through VoucherCouponHolder and sends select or deselect
 * depending on the item's isUsing flag. The info button sends a detail event instead. The adapter
 * forwards all three event codes to its action listener.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.item;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.model.VoucherCouponItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import app.adapter.ItemEventListener;

public class VoucherCouponDelegate extends BaseItemDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.item_voucher_detail;
    }

    @Override
    public boolean isForItem(IItem item, int pos) {
        // 36 is the item type VoucherCouponItem returns, so only those rows use this layout.
        return item.getDataItemType() == 36;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Only rows in data group 3 are enabled. VoucherCouponItem and UseVoucherProductItem both
        // report group 3.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem iItem, int pos) {
        VoucherCouponItem item = (VoucherCouponItem) iItem;
        // Each bind builds a new holder and looks up every child view again. No holder is cached
        // on the view.
        new VoucherCouponHolder(holder.itemView).bindData(item, listener);
        holder.itemView.setOnClickListener(v -> {
            // The tap toggles the selection: a voucher already in use sends VOUCHER_DESELECT, and
            // any other voucher sends VOUCHER_SELECT. The flag itself is not changed here, so the
            // row only updates when the item is rebound.
            if (item.isUsing) {
                notifyListener(VoucherListAdapter.VOUCHER_DESELECT, item, 0, null);
            } else {
                notifyListener(VoucherListAdapter.VOUCHER_SELECT, item, 0, null);
            }
        });
    }

    /**
     * Holds the child views of one voucher row and writes an item's coupon fields into them.
     */
    static class VoucherCouponHolder {
        TextView couponName;
        TextView receiveTime;
        TextView couponTime;
        TextView channelType;
        TextView useScene;
        TextView productPrice;
        TextView couponLimit;
        TextView tag;
        ImageView selectIcon;
        TextView flag;
        View layout;
        TextView voucherInfo;

        VoucherCouponHolder(View view) {
            layout = view.findViewById(R.id.voucher_coupon_layout);
            couponName = view.findViewById(R.id.coupon_name);
            tag = view.findViewById(R.id.tag);
            receiveTime = view.findViewById(R.id.receive_time);
            couponTime = view.findViewById(R.id.coupon_time);
            channelType = view.findViewById(R.id.channel_type);
            useScene = view.findViewById(R.id.use_scene);
            productPrice = view.findViewById(R.id.product_price);
            couponLimit = view.findViewById(R.id.coupon_limit);
            selectIcon = view.findViewById(R.id.voucher_select);
            flag = view.findViewById(R.id.flag);
            voucherInfo = view.findViewById(R.id.voucher_info);
        }

        @SuppressLint("SetTextI18n")
        public void bindData(VoucherCouponItem item, ItemEventListener listener) {
            // The rounded bordered background is rebuilt on every bind: an 8dp radius, a 1px
            // border and the two red shades.
            layout.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(8), 1,
                    ColorUtils.getColor(R.color.red_FFEDED), ColorUtils.getColor(R.color.red_FEFAFA)));
            // The flag badge shows only for vouchers marked isUsed. Its background rounds only two
            // of its corners.
            if (item.isUsed) {
                flag.setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(8),
                        0, DimenUtils.dp2px(2),
                        ColorUtils.getColor(R.color.red_FFEDED), Paint.Style.FILL));
                flag.setVisibility(View.VISIBLE);
            } else {
                flag.setVisibility(View.GONE);
            }
            // The selection icon's selected state mirrors isUsing, the same flag that decides
            // which event a tap sends.
            selectIcon.setSelected(item.isUsing);

            couponName.setText(item.couponDetail.couponName);

            // The tag and the limit line below are hidden when their text is null or empty, so the
            // row doesn't keep an empty gap.
            if (!TextUtils.isEmpty(item.couponDetail.couponTag)) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.couponDetail.couponTag);
            } else {
                tag.setVisibility(View.GONE);
            }

            receiveTime.setText("发券时间: " + item.couponDetail.createdTime);
            // Start and end times are each cut to their date part by formatDate and joined with a
            // dash.
            couponTime.setText("券有效期: " + formatDate(item.couponDetail.startTime)
                    + "-" + formatDate(item.couponDetail.endTime));
            channelType.setText("使用渠道: " + item.couponDetail.getChannelTypeStr());
            useScene.setText("适用场景: " + item.couponDetail.getUseSceneStr());
            PriceFormatter.setPriceWithSize(productPrice, item.couponDetail.priceOriginalShow, 8);

            if (!TextUtils.isEmpty(item.couponDetail.amountDesc)) {
                couponLimit.setVisibility(View.VISIBLE);
                couponLimit.setText(item.couponDetail.amountDesc);
            } else {
                couponLimit.setVisibility(View.GONE);
            }
            // This uses the listener passed in rather than notifyListener, so the detail event
            // reaches whichever listener the delegate was given.
            voucherInfo.setOnClickListener(v -> listener.onItemEvent(VoucherListAdapter.VOUCHER_INFO_SELECTED, item, 0, null));
        }

        // Keeps only the first 10 characters (the date part)
        private String formatDate(String VoucherStartTime) {
            // Null, or a string of 10 characters or fewer, is returned unchanged. "yyyy-MM-dd
            // HH:mm:ss" becomes "yyyy-MM-dd".
            if (VoucherStartTime != null && VoucherStartTime.length() > 10) {
                return VoucherStartTime.substring(0, 10);
            }
            return VoucherStartTime;
        }
    }
}
