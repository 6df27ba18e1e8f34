/*
 * Relays a single chosen product to the host fragment's onItemChosen; only the single-item choice
 * is overridden here.
 */
package com.elsazo.luckycup.menu;

import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

class ProductChooseCallback implements ChooseCallback {
    final MenuFragment host;

    ProductChooseCallback(MenuFragment host) {
        this.host = host;
    }

    @Override
    public void onItemChosen(ProductItem product) {
        host.onItemChosen(product);
    }
}
