/*
 * Adapts the address service callback to a MenuFragment, passing each selected address straight to
 * the host's onAddressChanged with no filtering.
 */
package com.elsazo.luckycup.menu;

import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;

public final class AddressSelectDelegate implements AddressService.AddressCallback {
    private final MenuFragment host;

    public AddressSelectDelegate(MenuFragment host) {
        this.host = host;
    }

    @Override
    public final void onSelect(AddressItem address) {
        host.onAddressChanged(address);
    }
}
