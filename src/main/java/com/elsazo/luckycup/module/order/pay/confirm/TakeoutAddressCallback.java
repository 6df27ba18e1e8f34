/*
 * Stateless address callback whose private constructor keeps callers on the single INSTANCE. A
 * chosen address is only written to the cache under key_order_takeout_info, where other code can
 * read it later.
 */
package com.elsazo.luckycup.module.order.pay.confirm;

import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public final class TakeoutAddressCallback implements AddressService.AddressCallback {

    public static final TakeoutAddressCallback INSTANCE = new TakeoutAddressCallback();

    private TakeoutAddressCallback() {}

    @Override
    public final void onSelect(AddressItem item) {
        ServiceManager.getService(CacheService.class).saveCache("key_order_takeout_info", item);
    }
}
