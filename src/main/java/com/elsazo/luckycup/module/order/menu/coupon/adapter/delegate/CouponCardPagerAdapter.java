/*
 * Feeds a ViewPager one coupon card page per product. setProducts copies the list into the
 * adapter's own list and refreshes the pager. instantiateItem inflates a page, adds it to the
 * container and hands it to CouponCardView to fill. The page view itself is the returned key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;

import java.util.ArrayList;
import java.util.List;

public class CouponCardPagerAdapter extends PagerAdapter {

    private final List<MxbcProduct> products = new ArrayList<>();

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the pager until
     * setProducts is called again; a null list makes addAll throw.
     */
    public void setProducts(List<MxbcProduct> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_coupon_card_v1, null);
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        CouponCardView couponCard = itemView.findViewById(R.id.coupon_card);
        couponCard.setupCouponCard(getProduct(position));
        itemView.setTag("card_" + position);
        return itemView;
    }

    private MxbcProduct getProduct(int position) {
        return products.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
