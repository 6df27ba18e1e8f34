package com.elsazo.luckycup.module.address.edit.contract;

import com.elsazo.mxbase.mvp.BaseView;

/**
 * 添加编辑地址View
 */
public interface AddressEditView extends BaseView {
    /**
     * Loading hook for the save and update calls of AddressEditPresenter.
     */
    void showLoading();

    /**
     * A save or update succeeded.
     */
    void onAddressSaved();
}
