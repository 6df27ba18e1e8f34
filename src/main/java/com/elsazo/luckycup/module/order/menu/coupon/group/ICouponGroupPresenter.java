package com.elsazo.luckycup.module.order.menu.coupon.group;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * Presenter for one coupon group's product list.
 */
public interface ICouponGroupPresenter extends BasePresenter {

    /**
     * Loads the coupon products of shop shopId and keeps the one at selectedIndex selected.
     */
    void loadCouponProducts(List<ProductItem> coupons, String shopId, int selectedIndex);

    void selectProduct(int position);

}
