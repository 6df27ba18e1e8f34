package com.elsazo.luckycup.cart;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

/**
 * Menu ordering actions; updateItemCount needs a non-null shop.
 */
public interface MenuPresenter extends BasePresenter {
    void showEmptyCart();
    // 显示分类
    void showCategory(String categoryCode);

    void showMessage(String msg);

    /**
     * Kept separate from showMessage so both can be handled differently.
     */
    void showPrompt(String msg);

    // 显示商品详情
    void showProduct(ShopInfo shop);

    // 刷新商品数据
    void refreshItems(List<IItem> products, List<IItem> packets);

    // 更新商品数量
    void updateItemCount(@NonNull ShopInfo productAvailable, int goodsStock);

    void hideLoading();
}
