/*
 * Handles the address picker during reorder: selecting any address sends the stored order's shop
 * and order type to the menu, while cancelling passes this listener to AddressCallbacks.ignore.
 */
package com.elsazo.luckycup.order.onemore;

import com.elsazo.luckycup.module.address.AddressCallbacks;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;

public final class OneMoreAddressListener implements AddressService.AddressCallback {

    /**
     * Order whose shop id and order type are reused once an address is chosen.
     */
    private final OrderDetailResp orderDetail;

    public OneMoreAddressListener(OrderDetailResp orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public void onCancel() {
        AddressCallbacks.ignore(this);
    }

    @Override
    public final void onSelect(AddressItem item) {
        OneMoreOrderHelper.gotoMenu(orderDetail);
    }

}
