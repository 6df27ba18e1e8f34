/*
 * Hands a chosen combo item and its group list to the host fragment's cartPresenter, which is read
 * at call time rather than captured at construction.
 */
package com.elsazo.luckycup.menu;

import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

class ComboChooseCallback implements ChooseCallback {
    final MenuFragment host;

    ComboChooseCallback(MenuFragment host) {
        this.host = host;
    }

    @Override
    public void onComboChosen(ProductItem item, List<ProductItem> group) {
        host.cartPresenter.addComboToCart(item, group);
    }
}
