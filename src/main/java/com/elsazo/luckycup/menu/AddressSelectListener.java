/*
 * Sends address selections from the address service to a MenuFragment.OrderFlowHostCallback
 * instead of the fragment itself, so any implementer of that callback receives the chosen address
 * unchanged.
 */
package com.elsazo.luckycup.menu;

import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;

public final class AddressSelectListener implements AddressService.AddressCallback {
    private final MenuFragment.OrderFlowHostCallback listener;

    public AddressSelectListener(MenuFragment.OrderFlowHostCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSelect(AddressItem address) {
        listener.onAddressChanged(address);
    }
}
