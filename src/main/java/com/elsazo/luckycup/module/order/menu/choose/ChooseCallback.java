package com.elsazo.luckycup.module.order.menu.choose;

import android.graphics.Rect;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

/**
 * Outcome of one pending selection. The service delivers at most one of onItemChosen,
 * onComboChosen or onItemRemoved per selection.
 */
public interface ChooseCallback {

    Rect getBounds();

    /**
     * 属性选择完成
     */
    void onItemChosen(ProductItem item);

    /**
     * 套餐选择完成
     */
    void onComboChosen(ProductItem item, List<ProductItem> productItems);

    /**
     * 取消了属性选择
     */
    void onItemRemoved(ProductItem productItem);

    boolean isShowing();

    void onDismiss();

    void onFinish();
}
