/*
 * Contract for picking and looking up delivery addresses: chooseAddress starts a pick, and
 * onSelectAddress or onSelectAddressCancel later reports the result to its callback.
 */
package com.elsazo.luckycup.module.address;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.service.IService;

public interface AddressService extends IService {

    /**
     * 选择地址
     */
    void chooseAddress(ShopInfo shopInfo, @NonNull AddressCallback addressCallback);

    void getAddressInfo(String id, AddressCallback addressCallback);

    /**
     * 选择地址回调
     */
    void onSelectAddress(AddressItem addressItem);

    /**
     * 选择地址取消回调
     */
    void onSelectAddressCancel();

    interface AddressCallback {
        void onSelect(AddressItem addressItem);

        /**
         * 取消选择；默认交给 AddressCallbacks.ignore
         */
        default void onCancel() {
            // Defaults to a no-op, so callers may implement only onSelect.
            AddressCallbacks.ignore(this);
        }
    }
}
