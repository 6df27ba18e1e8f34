/*
 * Static no-op fallbacks that the ChooseCallback default methods forward to. Each event method
 * does nothing, isShowing returns false and getBounds returns null, so a callback that overrides
 * nothing ignores every outcome.
 */
package com.elsazo.luckycup.module.order.menu.choose;

import android.graphics.Rect;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

public final class ChooseCallbacks {

    public static void onComboChosen(ChooseCallback callback, ProductItem item, List<ProductItem> productItems) {

    }

    public static void onDismiss(ChooseCallback callback) {

    }

    public static void onFinish(ChooseCallback callback) {

    }

    public static boolean isShowing(ChooseCallback callback) {
        return false;
    }

    public static Rect getBounds(ChooseCallback callback) {
        return null;
    }

    public static void onItemChosen(ChooseCallback callback, ProductItem item) {

    }

    public static void onItemRemoved(ChooseCallback callback, ProductItem item) {

    }

}
