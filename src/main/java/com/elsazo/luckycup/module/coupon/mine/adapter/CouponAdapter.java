/*
 * Coupon list adapter. It registers four row delegates and relays their click events to a single
 * CouponActionListener. Delegates send an event code with the item; onItemEvent unwraps the
 * CouponItem's coupon detail and calls the matching listener method. Events are dropped while no
 * action listener is set.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import android.content.Context;

import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class CouponAdapter extends ItemAdapter<IItem> implements ItemEventListener {

    private CouponActionListener actionListener;

    public CouponAdapter(Context context, List<IItem> items) {
        super(context, items);

        registerItemType(new BannerDelegate());
        registerItemType(new CouponDelegate());
        registerItemType(new CouponImageDelegate());
        registerItemType(new TailDelegate());
        // The adapter implements ItemEventListener but not CouponActionListener. This call
        // therefore resolves to an inherited setListener that takes the item-event listener, which
        // is how delegate events reach onItemEvent.
        setListener(this);
    }

    /**
     * Replaces any earlier listener. Passing null silences all coupon callbacks.
     */
    public void setListener(CouponActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> params) {
        if (actionListener == null){
            return;
        }
        // Each handled case casts to CouponItem, so these codes must only come from the coupon
        // delegates. Other codes are ignored.
        switch (type) {
            case CouponDelegate.EVENT_USE_NOW:
                // 立即使用按钮被点
                actionListener.onUse(((CouponItem) item).couponDetail);
                break;
            case CouponDelegate.EVENT_EXPAND:
                // 券活动详情点击
                actionListener.onExpand(((CouponItem) item).couponDetail);
                break;
            case CouponDelegate.EVENT_COUPON_DETAIL:
                // 整张券点击
                actionListener.onDetail(((CouponItem) item).couponDetail);
                break;
        }
    }

    public interface CouponActionListener {
        /**
         * 立即使用 点击
         * @param coupon 券实体
         */
        void onUse(Coupon coupon);

        /**
         * 整张券 点击
         * @param coupon 券实体
         */
        void onDetail(Coupon coupon);

        /**
         * 更多详情 点击
         * @param coupon 券实体
         */
        void onExpand(Coupon coupon);
    }
}
