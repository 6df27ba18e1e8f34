/*
 * Sends a new or edited address to the server through the auth loader, and tells the attached
 * AddressEditView when a reply succeeds. Both success handlers reach the screen only through the
 * nullable view field, so attachView must run before a reply arrives. start registers the
 * presenter with PresenterHelper and loads nothing.
 */
package com.elsazo.luckycup.module.address.edit.contract

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.address.model.AddressItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils

/**
 * Both requests report failures only as a toast showing the server message; the view is not told.
 */
internal class AddressEditPresenterImpl : AddressEditPresenter {

    /**
     * Null until attachView receives an AddressEditView.
     */
    private var view: AddressEditView? = null

    override fun attachView(baseView: BaseView) {
        // Any other BaseView type is ignored, and the current view is kept.
        if (baseView is AddressEditView) {
            view = baseView
        }
    }

    override fun start() {
        PresenterHelper.register(this)
    }

    /**
     * Sends every address field except consigneeAddressId.
     */
    override fun saveAddress(item: AddressItem) {
        LoaderProvider.getInstance()
            .authLoader
            .addAddress(item.address, item.consigneeName, item.mobilePhone, item.detailAddress, item.gender, item.latitude, item.longitude)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // The reply body is not read. Add and update give the view the same callback,
                    // so it cannot tell which request ran.
                    view?.onAddressSaved()
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    override fun updateAddress(item: AddressItem) {
        // Sends consigneeAddressId first, followed by the same fields that saveAddress sends.
        LoaderProvider.getInstance()
                .authLoader
                .updateAddress(item.consigneeAddressId, item.address, item.consigneeName, item.mobilePhone, item.detailAddress, item.gender, item.latitude, item.longitude)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        view?.onAddressSaved()
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.show(msg)
                    }
                })
    }

    /**
     * Empty, so the view field keeps its value, and replies that come later still reach it.
     */
    override fun release() {

    }
}
