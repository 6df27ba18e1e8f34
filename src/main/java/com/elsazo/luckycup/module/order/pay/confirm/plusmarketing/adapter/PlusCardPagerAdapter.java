/*
 * Supplies one PlusCardView per product to a ViewPager. Each time a page is instantiated a new
 * card is built, bound and added to the container, and destroyItem removes it again. setProducts
 * copies the caller's list into an internal list and stores the listener handed to every card.
 * Later changes to the caller's list only show after setProducts is called again.
 */
package com.elsazo.luckycup.module.order.pay.confirm.plusmarketing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.plus.widget.PlusCardView;
import com.elsazo.luckycup.module.order.pay.confirm.plusmarketing.PlusMarketingListener;

import java.util.ArrayList;
import java.util.List;

public class PlusCardPagerAdapter extends PagerAdapter {

    private final List<PlusMarketingInfo.PlusProduct> products = new ArrayList<>();
    private PlusMarketingListener listener;

    public void setProducts(List<PlusMarketingInfo.PlusProduct> list, PlusMarketingListener listener) {
        this.products.clear();
        this.products.addAll(list);
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PlusCardView cardView = new PlusCardView(container.getContext());
        cardView.bind(getProduct(position), listener);
        // Tags each card with its position, for example "card_2" for the third product.
        cardView.setTag("card_" + position);
        container.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return cardView;
    }

    private PlusMarketingInfo.PlusProduct getProduct(int position) {
        return products.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the card view itself, so a page matches only
        // its own view.
        return view == object;
    }

}
