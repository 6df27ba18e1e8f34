package com.elsazo.luckycup.module.order.menu.choose;

import android.graphics.Rect;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

/**
 * Outcome of one pending selection. The service delivers at most one of onItemChosen,
 * onComboChosen or onItemRemoved per selection. Events an implementer leaves out fall to ChooseCallbacks.
 */
public interface ChooseCallback {

    default Rect getBounds() {
        return ChooseCallbacks.getBounds(this);
    }

    /**
     * 属性选择完成
     */
    default void onItemChosen(ProductItem item) {
        ChooseCallbacks.onItemChosen(this, item);
    }

    /**
     * 套餐选择完成
     */
    default void onComboChosen(ProductItem item, List<ProductItem> productItems) {
        ChooseCallbacks.onComboChosen(this, item, productItems);
    }

    /**
     * 取消了属性选择
     */
    default void onItemRemoved(ProductItem productItem) {
        ChooseCallbacks.onItemRemoved(this, productItem);
    }

    default boolean isShowing() {
        return ChooseCallbacks.isShowing(this);
    }

    default void onDismiss() {
        ChooseCallbacks.onDismiss(this);
    }

    default void onFinish() {
        ChooseCallbacks.onFinish(this);
    }
}
