package com.elsazo.luckycup.module.order.menu.coupon.group;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * Product list view for one coupon group.
 */
public interface CouponListView extends BasePresenter {

    /**
     * name and groupId describe the group these products belong to.
     */
    void loadCouponProducts(List<ProductItem> productList, String name, int groupId);

    void selectProduct(int productCount);

}
