package com.elsazo.luckycup.module.address.edit.contract;

import com.elsazo.mxbase.mvp.BaseView;

/**
 * 添加编辑地址View
 */
public interface AddressEditView extends BaseView {
    /**
     * Loading hooks for the save and delete calls of AddressEditPresenter.
     */
    void showLoading();

    void hideLoading();
}
