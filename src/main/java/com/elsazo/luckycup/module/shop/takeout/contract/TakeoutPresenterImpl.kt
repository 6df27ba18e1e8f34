/*
 * Builds the takeout screen: an address item followed by nearby shops, fetched asynchronously and
 * split into deliverable and undeliverable entries. The address comes from a cached
 * TakeoutInfoItem or, when it lacks a detail address, from a location lookup in start. Every query
 * result or failure funnels into handleShopList, which either hands one recommended shop to the
 * view or rebuilds the whole list. View calls are null-safe, so callbacks arriving after release
 * are dropped.
 */
package com.elsazo.luckycup.module.shop.takeout.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem
import com.elsazo.luckycup.module.shop.model.Shop
import com.elsazo.luckycup.module.shop.model.ShopLocationItem
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

class TakeoutPresenterImpl : TakeoutPresenter {
    private var view: TakeoutView? = null
    /**
     * Read once at construction; a non-empty value sends every later shop query to the coupon
     * endpoint.
     */
    private var couponRuleId: String? =
        ServiceManager.getService(CacheService::class.java).getCache("couponRuleId", true) as String?
    private var takeoutInfo: TakeoutInfoItem =
        ServiceManager.getService(CacheService::class.java).getCache("key_order_takeout_info") as TakeoutInfoItem?
            ?: TakeoutInfoItem()
    /**
     * Hold the last parsed lists; a response missing a key leaves the previous list in place.
     */
    private var inRangeShops: List<ShopInfo> = ArrayList()
    private var outRangeShops: List<ShopInfo> = ArrayList()

    /**
     * Reloads only when the cache holds an item; otherwise the current address and shops stay
     * shown.
     */
    override fun loadAddress() {
        (ServiceManager.getService(CacheService::class.java)
            .getCache("key_order_takeout_info") as TakeoutInfoItem?)?.let {
            takeoutInfo = it
            loadNearbyShops()
        }
    }

    override fun release() {
        this.view = null
    }

    override fun attachView(view: BaseView) {
        if (view is TakeoutView) {
            this.view = view
        }
    }

    override fun start() {
        // The callback writes address and coordinates into the shared takeoutInfo before querying,
        // so the query uses the located position.
        if (takeoutInfo.detailAddress == null) {
            ServiceManager.getService(LocationService::class.java)
                .searchLocation(object : LocationCallback {
                    override fun onLocation(location: Location) {
                        takeoutInfo.detailAddress = location.address
                        takeoutInfo.latitude = location.latitude
                        takeoutInfo.longitude = location.longitude
                        loadNearbyShops()
                    }
                })
        } else {
            loadNearbyShops()
        }
    }

    private fun loadNearbyShops() {
        // Shows the address item alone at once so the screen has content while the request runs.
        val list = mutableListOf<IItem>()
        list.add(takeoutInfo)
        view?.showItems(list)

        if (!TextUtils.isEmpty(couponRuleId)) {
            LoaderProvider.getInstance().storeLoader
                .queryCouponShops(takeoutInfo.latitude.toString(), takeoutInfo.longitude.toString(),
                    "10", couponRuleId, null)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        handleShopList(jsonObject)
                    }

                    // An empty object carries none of the keys, so the list is redrawn from the
                    // address plus shops kept from the last success, which is empty on first load.
                    override fun onFailure(code: Int, msg: String) {
                        handleShopList(JSONObject())
                        ToastUtils.show(msg)
                    }
                })
        } else {
            LoaderProvider.getInstance().storeLoader
                .queryNearbyShops(takeoutInfo.latitude.toString(), takeoutInfo.longitude.toString(),
                    "10", 20)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        handleShopList(jsonObject)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        handleShopList(JSONObject())
                        ToastUtils.show(msg)
                    }
                })
        }
    }

    private fun handleShopList(jsonObject: JSONObject) {
        if (jsonObject.containsKey("inRange")) {
            inRangeShops = jsonObject.getJSONArray("inRange").toJavaList(Shop::class.java)
        }

        if (jsonObject.containsKey("outRange")) {
            outRangeShops = jsonObject.getJSONArray("outRange").toJavaList(Shop::class.java)
        }

        // A recommended shop replaces the shop list entirely
        if (jsonObject.containsKey("isRecommend")) {
            val isRecommend = jsonObject.getBoolean("isRecommend")
            if (isRecommend && jsonObject.getJSONObject("recommendedShop") != null) {
                val shop = jsonObject.getJSONObject("recommendedShop").toJavaObject(Shop::class.java)
                if (shop != null) {
                    // The in-range and out-range lists were already replaced above, so a later
                    // rebuild uses this response's shops.
                    view?.showShop(shop)
                    return
                }
            }
        }

        // Order is address, then in-range shops, then out-range shops marked undeliverable; two
        // in-range and one out-range shop give four items.
        val list = mutableListOf<IItem>()
        list.add(takeoutInfo)
        for (shopInfo in inRangeShops) {
            list.add(ShopLocationItem(shopInfo).apply {
                setTakeout(true)
            })
        }

        for (shopInfo in outRangeShops) {
            list.add(ShopLocationItem(shopInfo).apply {
                setCanNotDeliver(true)
                setTakeout(true)
            })
        }

        view?.showItems(list)
    }
}
