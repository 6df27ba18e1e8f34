/*
 * Fetches the logged-in user's consignee addresses for a shop, turns them into list rows for an
 * attached AddressListView, and deletes addresses on request. loadAddresses stores the shop it was
 * given, so a successful deleteAddress reloads the list for that same shop. The response has two
 * arrays, inRange and outRange. Both become AddressItem rows tagged with the shop, and
 * out-of-range rows are flagged and placed after an InfoTipItem. Results reach a view only after
 * attachView; after release, view updates are skipped but toasts still show.
 */
package com.elsazo.luckycup.module.address.list.contract

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.address.model.AddressItem
import com.elsazo.luckycup.module.address.model.InfoTipItem
import com.elsazo.mxadapter.base.IItem
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager

class AddressListPresenter : IAddressListPresenter {

    /**
     * Set only when attachView receives an AddressListView; any other view type leaves it
     * unchanged.
     */
    private var view: AddressListView? = null

    /**
     * Last shop passed to loadAddresses, reused when a delete succeeds.
     */
    private var shop: ShopInfo? = null
    private var inRange: JSONArray? = null
    private var outRange: JSONArray? = null

    override fun deleteAddress(addressId: String?) {
        LoaderProvider.getInstance().authLoader
            .deleteConsigneeAddress(addressId)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    ToastUtils.show("已删除该收货地址")
                    // Refetch rather than removing the row locally, so the in-range and
                    // out-of-range split is recomputed by the server.
                    loadAddresses(shop)
                }

                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.show(msg)
                }
            })
    }

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is AddressListView) {
            view = iBaseView
        }
    }

    override fun loadAddresses(shop: ShopInfo?) {
        this.shop = shop
        // A logged-out user triggers no request, only showNotLogin.
        if (ServiceManager.getService(AccountService::class.java).isLogin) {
            LoaderProvider.getInstance().authLoader
                .getConsigneeAddresses(shop?.shopId ?: "")
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(
                        jsonObject: JSONObject) {
                        showAddresses(shop, jsonObject)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.show(msg)
                        view?.showLoadError()
                    }
                })
        } else {
            view?.showNotLogin()
        }
    }

    private fun showAddresses(shop: ShopInfo?, jsonObject: JSONObject) {
        val items = arrayListOf<IItem>()
        inRange = jsonObject.getJSONArray("inRange")
        outRange = jsonObject.getJSONArray("outRange")
        // A missing array makes getJSONArray return null, so that group is skipped.
        inRange?.toJavaList(AddressItem::class.java)?.also { list ->
            list.forEach { item ->
                item.mxbcShop = shop
            }
            items.addAll(list)
        }
        outRange?.toJavaList(AddressItem::class.java)?.also { list ->
            if (list.isNotEmpty()) {
                list.forEach { item ->
                    item.mxbcShop = shop
                    item.isOutAddress = true
                }
                // A tip row precedes the addresses outside the delivery range
                items.add(InfoTipItem())
            }
            items.addAll(list)
        }
        // Empty only when both arrays are missing or empty.
        if (items.isNotEmpty()) {
            view?.showAddresses(items)
        } else {
            view?.showEmpty()
        }
    }
}
