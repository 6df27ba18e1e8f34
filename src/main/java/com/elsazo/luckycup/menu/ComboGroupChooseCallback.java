package com.elsazo.luckycup.menu;

import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

import java.util.List;

/**
 * Does the same as ComboChooseCallback, sending combo choices to the host's cartPresenter at
 * call time.
 */
class ComboGroupChooseCallback implements ChooseCallback {
    final MenuFragment host;

    ComboGroupChooseCallback(MenuFragment host) {
        this.host = host;
    }

    @Override
    public void onComboChosen(ProductItem item, List<ProductItem> comboItems) {
        host.cartPresenter.addComboToCart(item, comboItems);
    }
}
