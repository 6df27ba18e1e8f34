package com.elsazo.luckycup.module.address.list.contract;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * 地址列表Presenter
 */
public interface IAddressListPresenter extends BasePresenter {

    /**
     * 加载地址
     */
    void loadAddresses(ShopInfo shopInfo);

    /**
     * 删除地址
     *
     * @param addressId 地址ID
     */
    void deleteAddress(String addressId);
}
