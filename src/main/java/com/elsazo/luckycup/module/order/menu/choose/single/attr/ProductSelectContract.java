package com.elsazo.luckycup.module.order.menu.choose.single.attr;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface ProductSelectContract extends BasePresenter {
    /**
     * shopInfo and productItem must be non-null. showProductImage adds the big product image.
     */
    void onProductSelected(@NonNull ShopInfo shopInfo, @NonNull ProductItem productItem, boolean showProductImage);
}
