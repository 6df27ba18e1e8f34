package com.elsazo.luckycup.module.order.menu.choose.mvp;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * 商品属性选择
 */
public interface ChoosePresenter extends BasePresenter {

    // 加入到购物车
    void submitProduct(ProductItem productItem, ShopInfo shopInfo, int orderType);

    // 加入到购物车
    void submitCombo(ProductItem productItem, List<ProductItem> productItems, ShopInfo shopInfo, int orderType);

}
