/*
 * Binds the coupon header row of item type 14 as a swipeable pager of product cards with a dot
 * indicator. Each bind builds a new holder and a new CouponCardPagerAdapter from item.heads,
 * restores the page stored in the item, and installs one page listener kept in the pager's tag.
 * That listener writes each selected page back into the item and moves the dots. When scrolling
 * settles, it reports event 13 with the stored position through notifyListener.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PagerDotView;
import com.elsazo.luckycup.base.widget.TouchCallbackViewPager;
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupHeadItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class CouponGroupHeadDelegate extends BaseItemDelegate {

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 14;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        CouponGroupHeadItem headItem = (CouponGroupHeadItem) item;
        HeadViewHolder viewHolder = new HeadViewHolder(holder.itemView);
        // The pager view is reused across binds, so the previous listener is found through the tag
        // and removed first. Without this, listeners would pile up and each earlier bind's
        // listener would fire too.
        Object previousListener = viewHolder.couponPager.getTag(R.id.coupon_pager);
        if (previousListener instanceof ViewPager.OnPageChangeListener) {
            viewHolder.couponPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) previousListener);
        }
        // bind runs after the old listener is removed and before the new one is added, so the page
        // it selects passes through neither listener's onPageSelected.
        viewHolder.bind(headItem, headItem.position);
        // Each bind replaces the listener added by the previous bind.
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                headItem.setPosition(position);
                viewHolder.dotView.setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    notifyListener(13, item, headItem.getPosition(), null);
                }
            }
        };
        viewHolder.couponPager.setTag(R.id.coupon_pager, pageListener);
        viewHolder.couponPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_group_head;
    }

    static class HeadViewHolder {

        PagerDotView dotView;
        TouchCallbackViewPager couponPager;
        CouponCardPagerAdapter pagerAdapter;

        HeadViewHolder(View itemView) {
            dotView = itemView.findViewById(R.id.dot_view);
            couponPager = itemView.findViewById(R.id.coupon_pager);
        }

        void bind(CouponGroupHeadItem item, int selectedPosition) {
            dotView.setDotCount(item.heads.size());
            dotView.setSelectPosition(selectedPosition);
            pagerAdapter = new CouponCardPagerAdapter();
            pagerAdapter.setProducts(item.heads);
            couponPager.setAdapter(pagerAdapter);
            // Keeps up to 6 pages on each side of the current one alive, so swiping among a few
            // cards does not re-inflate them.
            couponPager.setOffscreenPageLimit(6);
            couponPager.setCurrentItem(selectedPosition, true);
        }

    }
}
