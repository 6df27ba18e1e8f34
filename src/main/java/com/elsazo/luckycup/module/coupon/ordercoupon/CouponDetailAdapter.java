/*
 * Adapter that renders an order's coupons in one row layout. For each row, bindItem casts the item
 * to CouponItem, builds a holder that looks up the row's views, writes the coupon's name, channel
 * and creation time, and then rebuilds a strip of small red labels. Every row also gets a white
 * background with rounded corners. The holder reads all its data from CouponItem.couponDetail.
 */
package com.elsazo.luckycup.module.coupon.ordercoupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailAdapter extends SimpleItemAdapter {

    public CouponDetailAdapter(Context context, List<IItem> items) {
        super(context, items);
    }

    @Override
    public int getViewType() {
        return R.layout.item_order_detail_coupon;
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, IItem item, int position) {
        // A new holder is built on every bind, so the four findViewById lookups run again each
        // time rather than being cached on the row view.
        CouponViewHolder holder = new CouponViewHolder(viewHolder.itemView);
        // The cast requires every item in the list to be a CouponItem; any other IItem throws
        // ClassCastException here.
        holder.bind((CouponItem) item);
        // The background is set on each bind: an 8dp corner radius filled with the white colour
        // resource.
        viewHolder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
    }

    static class CouponViewHolder {
        TextView nameText;

        TextView channelText;

        TextView timeText;

        LinearLayout labelLayout;

        public CouponViewHolder(View view) {
            nameText = view.findViewById(R.id.coupon_name);
            channelText = view.findViewById(R.id.coupon_channel);
            timeText = view.findViewById(R.id.coupon_time);
            labelLayout = view.findViewById(R.id.label_layout);
        }

        @SuppressLint("SetTextI18n")
        public void bind(CouponItem item) {
            Coupon couponDetail = item.couponDetail;
            // With no coupon detail, nothing is written, so the row's views keep whatever they
            // already held.
            if (couponDetail == null) {
                return;
            }
            nameText.setText(couponDetail.couponName);
            // The channel and time values get fixed Chinese prefixes; the text is built inline,
            // which is why bind suppresses the SetTextI18n lint.
            channelText.setText("发券渠道：" + item.couponDetail.getChannelSourceStr());
            timeText.setText("发券时间：" + item.couponDetail.getCreatedTime());
            // The list holds at most two labels: the sell-type text when it is non-empty, then a
            // fixed deduction label when canUseMore() is true. For example, an empty sell type
            // with canUseMore() true gives one label.
            List<String> labels = new ArrayList<>();
            String sellTypeStr = item.couponDetail.getSellTypeStr();
            if (!TextUtils.isEmpty(sellTypeStr)) {
                labels.add(sellTypeStr);
            }
            if (item.couponDetail.canUseMore()) {
                labels.add("支持商品抵扣");
            }
            addLabels(labels, labelLayout);

        }

        private void addLabels(List<String> labels, LinearLayout container) {
            // An empty list hides the whole container instead of leaving a blank strip in the row.
            if (labels.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                // Clearing first matters because row views are reused; without it, labels from
                // earlier binds would pile up next to the new ones.
                container.removeAllViews();
                for (String label : labels) {
                    TextView labelTv = new TextView(container.getContext());
                    labelTv.setTextColor(Color.parseColor("#FC3F41"));
                    labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    labelTv.setGravity(Gravity.CENTER);
                    labelTv.setPadding(DimenUtils.dp2px(4), DimenUtils.dp2px(1), DimenUtils.dp2px(4), DimenUtils.dp2px(1));
                    labelTv.setText(label);
                    // Each label wraps its text, and a 4dp right margin spaces it from the next
                    // one.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DimenUtils.dp2px(4);
                    container.addView(labelTv, lp);
                    labelTv.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), Color.parseColor("#FFF8F8")));

                }
            }
        }
    }
}
