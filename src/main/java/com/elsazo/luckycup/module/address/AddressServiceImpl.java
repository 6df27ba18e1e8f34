/*
 * Implements the address service around one pending callback shared between the pick steps.
 * chooseAddress stores the callback, caches the shop and opens the takeout info page.
 * onSelectAddress and onSelectAddressCancel then deliver to the stored callback and clear it.
 * getAddressInfo works apart from that state: it queries one address by id and answers its own
 * callback directly.
 */
package com.elsazo.luckycup.module.address;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public class AddressServiceImpl implements AddressService {

    /**
     * Only one pick can be pending; a second chooseAddress replaces the earlier callback without
     * notifying it.
     */
    private AddressCallback mAddressCallback;

    @Override
    public void chooseAddress(ShopInfo shopInfo, @NonNull AddressCallback addressCallback) {
        this.mAddressCallback = addressCallback;

        // 保存店铺信息
        if (shopInfo != null) {
            ServiceManager.getService(CacheService.class).saveCache("key_shop", shopInfo);
        }

        AppRouter.routeUrl("/menu/takeout/info");
    }

    @Override
    public void getAddressInfo(String id, AddressCallback addressCallback) {
        LoaderProvider.getInstance().getAuthLoader().queryAddressInfo(id).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject data) {
                AddressItem item = data.toJavaObject(AddressItem.class);
                // A null conversion or a failed request both end in onCancel; a non-null item is
                // also cached under key_order_takeout_info before onSelect.
                if (item != null) {
                    ServiceManager.getService(CacheService.class).saveCache("key_order_takeout_info", item);
                    if (addressCallback != null) {
                        addressCallback.onSelect(item);
                    }
                }else {
                    if (addressCallback != null) {
                        addressCallback.onCancel();
                    }
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                if (addressCallback != null) {
                    addressCallback.onCancel();
                }
            }
        });
    }

    @Override
    public void onSelectAddress(AddressItem addressItem) {
        if (mAddressCallback != null) {
            mAddressCallback.onSelect(addressItem);
            // Clearing makes each chooseAddress deliver at most one result; later calls do nothing
            // until the next chooseAddress.
            mAddressCallback = null;
        }
    }

    @Override
    public void onSelectAddressCancel() {
        if (mAddressCallback != null) {
            mAddressCallback.onCancel();
            mAddressCallback = null;
        }
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public String serviceClassPath() {
        return AddressServiceImpl.class.getName();
    }
}
