/*
 * Carries the address chooser's result back to a ShopTakeoutListActivity. A selection is handed to
 * onAddressChosen, while a cancel passes this callback to AddressCallbacks.ignore.
 */
package com.elsazo.luckycup.module.shop.takeout;

import com.elsazo.luckycup.module.address.AddressCallbacks;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;

public final class TakeoutAddressListener implements AddressService.AddressCallback {
    private final ShopTakeoutListActivity activity;

    public TakeoutAddressListener(ShopTakeoutListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        AddressCallbacks.ignore(this);
    }

    @Override
    public final void onSelect(AddressItem item) {
        activity.onAddressChosen(item);
    }
}
