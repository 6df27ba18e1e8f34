package com.elsazo.luckycup.module.address.edit.contract;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * 添加编辑地址Presenter
 */
public interface AddressEditPresenter extends BasePresenter {
    /**
     * 保存地址
     *
     * @param item 外卖信息
     */
    void saveAddress(@NonNull AddressItem item);

    /**
     * 更新地址
     *
     * @param item 外卖信息
     */
    void updateAddress(@NonNull AddressItem item);
}
