/*
 * Receives the outcome of a sub-item's attribute selection started from a ComboActivity row. Only
 * onItemChosen acts, by asking the activity to recompute its prices from all rows. Every other
 * event forwards to the ChooseCallbacks no-ops, matching the interface defaults.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo;

import android.graphics.Rect;

import com.elsazo.luckycup.module.order.menu.choose.ChooseCallbacks;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

class ComboCallback implements ChooseCallback {
    /**
     * Strong reference to the screen. The service keeps this callback in its holder map until the
     * selection ends.
     */
    final ComboActivity activity;

    ComboCallback(ComboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChosen(ProductItem item) {
        activity.refreshPrices(item);
    }

    @Override
    public void onDismiss() {
        ChooseCallbacks.onDismiss(this);
    }

    @Override
    public Rect getBounds() {
        return ChooseCallbacks.getBounds(this);
    }

    @Override
    public void onComboChosen(ProductItem item, List<ProductItem> productItems) {
        ChooseCallbacks.onComboChosen(this, item, productItems);
    }

    @Override
    public void onItemRemoved(ProductItem productItem) {
        ChooseCallbacks.onItemRemoved(this, productItem);
    }

    @Override
    public boolean isShowing() {
        return ChooseCallbacks.isShowing(this);
    }

    @Override
    public void onFinish() {
        ChooseCallbacks.onFinish(this);
    }
}
