/*
 * Binds coupon-rule rows of item type 17 into a ticket-shaped layout. bindView casts the item to
 * CouponGroupDetailItem and builds a fresh DetailViewHolder on every bind. The holder looks up the
 * views and gives the coupon area a new CouponTicketDrawable background. It then writes the name,
 * count, validity, amount and threshold text from menuCouponRuleVo.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.order.menu.coupon.list.CouponTicketDrawable;
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupDetailItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class CouponGroupDetailDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 17;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Rows count as enabled only when their group type is 3.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The cast relies on isForItem having matched, so every item of type 17 must be a
        // CouponGroupDetailItem or this throws.
        CouponGroupDetailItem detailItem = (CouponGroupDetailItem) item;
        new DetailViewHolder(holder.itemView)
                .bind(detailItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_group_detail;
    }

    static class DetailViewHolder {

        View couponLayout;
        TextView nameView;
        TextView countView;
        TextView delayDaysView;

        TextView amountView;

        TextView moneyIcon;
        TextView discountIcon;
        TextView enableAmountView;

        DetailViewHolder(View itemView) {
            couponLayout = itemView.findViewById(R.id.coupon_layout);
            nameView = itemView.findViewById(R.id.coupon_name);
            countView = itemView.findViewById(R.id.coupon_count);
            delayDaysView = itemView.findViewById(R.id.delay_days);
            amountView = itemView.findViewById(R.id.coupon_amount);
            enableAmountView = itemView.findViewById(R.id.enable_amount);
            moneyIcon = itemView.findViewById(R.id.money_icon);
            discountIcon = itemView.findViewById(R.id.discount_icon);

            couponLayout.setBackground(new CouponTicketDrawable());
        }

        public void bind(CouponGroupDetailItem item) {
            nameView.setText(item.menuCouponRuleVo.couponRuleName);
            countView.setText(item.menuCouponRuleVo.sendNum + "张");
            // The count badge gets a filled red background whose first corner radius is 3dp and
            // whose other three are 10dp.
            countView.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(3),
                    DimenUtils.dp2px(10),
                    DimenUtils.dp2px(10),
                    DimenUtils.dp2px(10),
                    ColorUtils.getColor(R.color.red), Paint.Style.FILL));
            // validType 1 shows a fixed date range parsed from startTime and endTime, and
            // validType 2 shows a day count that starts at purchase. Any other value leaves the
            // text as it already was.
            if (item.menuCouponRuleVo.validType == 1) {
                delayDaysView.setText("券有效期:" + DateUtils.formatDate(DateUtils.parseTime(item.menuCouponRuleVo.startTime).longValue()) + " - " + DateUtils.formatDate(DateUtils.parseTime(item.menuCouponRuleVo.endTime).longValue()));
            } else if (item.menuCouponRuleVo.validType == 2) {
                delayDaysView.setText("自购买后" + item.menuCouponRuleVo.vaildDays + "天内有效");
            }
            // 1 面额券
            // 3 折扣券
            if (item.menuCouponRuleVo.couponType == 1) {
                // Fixed-amount coupons show the money symbol and hide the discount mark. A
                // couponType other than 1 or 3 changes neither the icons nor the amount.
                PriceFormatter.setPriceWithNum(amountView, item.menuCouponRuleVo.couponAmountShow);
                moneyIcon.setVisibility(View.VISIBLE);
                discountIcon.setVisibility(View.GONE);
            } else if (item.menuCouponRuleVo.couponType == 3) {
                // couponDiscount is divided by 10 before display: 85 becomes 8.5 and prints as
                // "8.5", while 80 prints as "8.0" and is then passed through trimTrailingZeros.
                amountView.setText(PriceFormatter.trimTrailingZeros(String.valueOf(item.menuCouponRuleVo.couponDiscount / 10.0f)));
                moneyIcon.setVisibility(View.GONE);
                discountIcon.setVisibility(View.VISIBLE);
            }
            // A null or empty amountDesc hides the threshold line entirely rather than showing it
            // blank.
            if (TextUtils.isEmpty(item.menuCouponRuleVo.amountDesc)) {
                enableAmountView.setVisibility(View.GONE);
            } else {
                enableAmountView.setVisibility(View.VISIBLE);
                enableAmountView.setText(item.menuCouponRuleVo.amountDesc);
            }
        }

    }

}
