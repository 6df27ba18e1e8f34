/*
 * Renders the choice between taking a promotion (the coupon option) and collecting cups (the point
 * option), claiming data type 55. bind decides which options are visible from promoInfoVo and
 * collectCardVo, then restores a stored choice or picks a default. It keeps that choice in
 * CacheService under "pointType", as 1 for the coupon option and 2 for the point option. When the
 * point option is in effect and this order reaches needNum, bind also stores a per-shop flag under
 * "point_shop_id_" plus the shop id; the other paths clear it. Taps switch the choice, save the
 * new type and raise event 27.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointTypeItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public class PointTypeDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 55;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
        View view = viewHolder.itemView;
        view.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
        PointTypeViewHolder holder = new PointTypeViewHolder(viewHolder.itemView);
        holder.bind((PointTypeItem) item);
        // Tapping an option that is already selected does nothing: no cache write and no event.
        holder.couponLayout.setOnClickListener(v -> {
            if (!holder.selectCouponView.isSelected()) {
                holder.selectCouponView.setSelected(true);
                holder.selectPointView.setSelected(false);
                // The type is cached before notifying, so any bind that follows reads the new
                // choice.
                ServiceManager.getService(CacheService.class).saveCache("pointType", 1);
                notifyListener(27, item, position, null);
            }
        });
        holder.pointLayout.setOnClickListener(v -> {
            if (!holder.selectPointView.isSelected()) {
                holder.selectPointView.setSelected(true);
                holder.selectCouponView.setSelected(false);
                ServiceManager.getService(CacheService.class).saveCache("pointType", 2);
                notifyListener(27, item, position, null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_point_type;
    }

    static class PointTypeViewHolder {
        LinearLayout pointContainer;
        View couponLayout;
        View pointLayout;
        View selectCouponView;
        View selectPointView;
        ImageView questionImage;
        TextView titleText;
        TextView tipText;
        /**
         * This starts at 0 in every holder, and a holder is rebuilt on every bind, so only a
         * cached value can make it 1 or 2.
         */
        private int selectedType = 0;

        PointTypeViewHolder(View view) {
            pointContainer = view.findViewById(R.id.point_container);
            couponLayout = view.findViewById(R.id.coupon_layout);
            pointLayout = view.findViewById(R.id.point_layout);
            selectCouponView = view.findViewById(R.id.select_coupon);
            selectPointView = view.findViewById(R.id.select_point);
            questionImage = view.findViewById(R.id.point_question_img);
            titleText = view.findViewById(R.id.point_title);
            tipText = view.findViewById(R.id.point_tip);
        }

        void bind(final PointTypeItem item) {

            // The rule page URL is read when the icon is tapped, not when the listener is set.
            questionImage.setOnClickListener(v -> AppRouter.routeUrl(item.collectCardVo.rulePageUrl));

            // 是否命中组合
            if (item.promoInfoVo != null
                    && item.collectCardVo != null
                    && !TextUtils.isEmpty(item.collectCardVo.activityName)) {
                couponLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            // 产品集点活动
            if (item.collectCardVo != null
                    && !TextUtils.isEmpty(item.collectCardVo.activityName)) {
                // 没有命中组合
                if (item.promoInfoVo == null) {
                    titleText.setText("已集" + item.collectCardVo.currentNum + "杯，当前订单可集" + item.collectCardVo.curOrderNum + "杯");
                    tipText.setVisibility(View.GONE);
                    selectPointView.setVisibility(View.GONE);
                } else {
                    titleText.setText("我要集杯，不享受优惠");
                    tipText.setText("已集" + item.collectCardVo.currentNum + "杯，当前订单可集" + item.collectCardVo.curOrderNum + "杯");
                    selectPointView.setVisibility(View.VISIBLE);
                }
                pointLayout.setVisibility(View.VISIBLE);
            } else {
                pointLayout.setVisibility(View.GONE);
            }

            // A stored choice wins over the defaults below, except a promotion choice while the
            // coupon layout is hidden. The cast expects an Integer, and this
            // class only ever stores int values under the key.
            if (ServiceManager.getService(CacheService.class).getCache("pointType") != null) {
                selectedType = (Integer) ServiceManager.getService(CacheService.class).getCache("pointType");
            }
            // The per-shop flag is cleared first, so only the branches below that save it can
            // leave it set.
            ServiceManager.getService(CacheService.class).clearKey("point_shop_id_" + item.shopId);
            if (selectedType == 1 && couponLayout.getVisibility() == View.VISIBLE) {
                selectCouponView.setSelected(true);
                selectPointView.setSelected(false);
                ServiceManager.getService(CacheService.class).clearKey("point_shop_id_" + item.shopId);
            } else if (selectedType == 2) {
                selectPointView.setSelected(true);
                selectCouponView.setSelected(false);

                // The flag is set only when this order alone reaches the goal. For example,
                // needNum 3 with curOrderNum 3 sets it, while curOrderNum 2 does not.
                if (item.collectCardVo != null
                        && item.collectCardVo.needNum <= item.collectCardVo.curOrderNum) {
                    ServiceManager.getService(CacheService.class).saveCache("point_shop_id_" + item.shopId,
                            true);
                }
            } else {
                // 如果只有集点或默认集点
                if (couponLayout.getVisibility() == View.GONE && pointLayout.getVisibility() == View.VISIBLE) {
                    // With only the point row visible, it is selected and cached as 2, so later
                    // binds take the selectedType 2 branch.
                    selectPointView.setSelected(true);
                    ServiceManager.getService(CacheService.class).saveCache("pointType", 2);
                    if (item.collectCardVo != null
                            && item.collectCardVo.needNum <= item.collectCardVo.curOrderNum) {
                        ServiceManager.getService(CacheService.class).saveCache("point_shop_id_" + item.shopId,
                                true);
                    }
                } else if (couponLayout.getVisibility() == View.GONE && pointLayout.getVisibility() == View.GONE) {
                    // 什么都没有
                    ServiceManager.getService(CacheService.class).clearKey("pointType");
                } else {
                    // Both options are visible and there is no stored choice, so the coupon option
                    // becomes the default and is cached as 1.
                    selectCouponView.setSelected(true);
                    ServiceManager.getService(CacheService.class).saveCache("pointType", 1);
                    ServiceManager.getService(CacheService.class).clearKey("point_shop_id_" + item.shopId);
                }
            }
        }
    }
}
