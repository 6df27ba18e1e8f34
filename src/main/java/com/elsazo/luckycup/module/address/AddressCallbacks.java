/*
 * Holds the no-op handler that AddressCallback.onCancel uses by default.
 */
package com.elsazo.luckycup.module.address;

public final class AddressCallbacks {

    public static void ignore(AddressService.AddressCallback callback) {
        // ignore
    }
}
