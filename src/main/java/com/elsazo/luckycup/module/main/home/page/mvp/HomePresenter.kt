/*
 * Builds the home page's item list and refreshes it from ad, hot-product and coupon requests.
 * buildItems assembles the list in one place and reads banners, magnets and the coupon count back
 * from PreferenceService. Each network callback therefore either saves its result there and
 * rebuilds, or patches a live item and only asks the view to redraw. The top item depends on login
 * state and is recreated on every build, while the footer banner, magnet and hot-sale items stay
 * the same instances across builds. A view must be attached before start, or the built list is
 * shown nowhere.
 */
package com.elsazo.luckycup.module.main.home.page.mvp

import android.Manifest
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.elsazo.mxbase.permission.PermissionHelper
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.common.ads.AdInfo
import com.elsazo.luckycup.module.common.ads.AdPlaceRequest
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.main.home.IHomePresenter
import com.elsazo.luckycup.module.main.home.HomePageView
import com.elsazo.luckycup.module.main.fragment.home.model.HomeCardItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeFooterBannerItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeFooterItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeHotSaleItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeMagnetItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeTopLoginItem
import com.elsazo.luckycup.module.main.fragment.home.model.HomeTopUnloginItem
import com.elsazo.luckycup.module.main.fragment.home.model.HotProduct
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager
import java.io.Serializable

class HomePresenter : IHomePresenter {

    private var view: HomePageView? = null
    /**
     * Each buildItems call replaces the one that matches the current login state; callbacks write
     * to both through safe calls, so the one still null is skipped.
     */
    private var loginItem: HomeTopLoginItem? = null
    private var unloginItem: HomeTopUnloginItem? = null
    /**
     * These items live as long as the presenter, so buildItems and the ad callbacks change the
     * same instances.
     */
    private var footerBannerItem = HomeFooterBannerItem()
    private var magnetItem = HomeMagnetItem()
    private var hotSaleItem = HomeHotSaleItem()

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is HomePageView)
            view = iBaseView
    }

    /**
     * Building first from cached preferences gives the page content before any request returns;
     * the coupon count is requested only for logged-in users, because only the login header holds
     * it.
     */
    override fun start() {
        buildItems()
        loadAds()
        val accountService = ServiceManager.getService(AccountService::class.java)
        if (accountService.isLogin) {
            loadCouponCount()
        }
    }

    private fun loadAds() {
        // areaId starts empty and is replaced only inside the location callback; each ad request
        // below reads it at the moment the request is created.
        var areaId = ""
        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ServiceManager.getService(LocationService::class.java)
                    .getLocation(object : LocationCallback {
                        override fun onLocation(location: Location) {
                            areaId = location.areaId
                        }
                    })
        }
        // home banner
        LoaderProvider.getInstance()
                .adLoader
                .loadAds(areaId, "AppHomeBanner")
                .subscribe(object : AdPlaceRequest("AppHomeBanner") {
                    // A non-null list is set on whichever header exists, redrawn and cached for
                    // the next build; null removes the cache, so the next build falls back to an
                    // empty banner list.
                    override fun onAdsLoaded(adList: MutableList<AdInfo>?) {
                        if (adList != null) {
                            unloginItem?.bannerList = adList
                            loginItem?.bannerList = adList
                            view?.onDataChanged()
                            // Only a Serializable list is passed to saveProperty; other list types
                            // are shown but not cached.
                            if (adList is Serializable) {
                                ServiceManager.getService(PreferenceService::class.java).saveProperty("AppHomeBanner", adList)
                            }
                        } else {
                            ServiceManager.getService(PreferenceService::class.java).deleteProperty("AppHomeBanner")
                        }
                    }

                    // This is the only request below that calls finishRefresh.
                    override fun onFinish() {
                        view?.finishRefresh()
                    }
                })
        // footer banner
        LoaderProvider.getInstance()
                .adLoader
                .loadAds(areaId, "AppHomeFootBanner")
                .subscribe(object : AdPlaceRequest("AppHomeFootBanner") {
                    // Null changes nothing. If the footer item is hidden because its list is
                    // empty, only a full rebuild can insert it, and that rebuild reads the list
                    // saved above back from preferences. Otherwise the live item is patched and
                    // redrawn.
                    override fun onAdsLoaded(adList: MutableList<AdInfo>?) {
                        if (adList == null) {
                            return
                        }
                        if (adList is Serializable) {
                            ServiceManager.getService(PreferenceService::class.java).saveProperty("AppHomeFootBanner", adList)
                        } else {
                            ServiceManager.getService(PreferenceService::class.java).deleteProperty("AppHomeFootBanner")
                        }
                        if (footerBannerItem.bannerList.isEmpty()) {
                            buildItems()
                        } else {
                            footerBannerItem.bannerList = adList
                            view?.onDataChanged()
                        }
                    }
                })
        // magnet
        LoaderProvider.getInstance()
                .adLoader
                .loadAds(areaId, "AppHomeMagnet")
                .subscribe(object : AdPlaceRequest("AppHomeMagnet") {
                    // A null, empty or non-Serializable result clears the cache and both magnet
                    // slots, which sends control to the rebuild branch and leaves the magnet row
                    // out. For example, a two-ad list while both slots are set patches left to ad
                    // 0 and right to ad 1 and redraws; if either slot was empty, buildItems fills
                    // them from the saved list.
                    override fun onAdsLoaded(adList: MutableList<AdInfo>?) {
                        if (adList is Serializable && adList.isNotEmpty()) {
                            ServiceManager.getService(PreferenceService::class.java).saveProperty("AppHomeMagnet", adList)
                        } else {
                            ServiceManager.getService(PreferenceService::class.java).deleteProperty("AppHomeMagnet")
                            magnetItem.left = null
                            magnetItem.right = null
                        }
                        if (magnetItem.left == null || magnetItem.right == null) {
                            buildItems()
                        } else {
                            // Entries past index 1 are ignored; a one-ad list replaces only left.
                            adList?.forEachIndexed { index, adInfo ->
                                if (index == 0) {
                                    magnetItem.left = adInfo
                                } else if (index == 1) {
                                    magnetItem.right = adInfo
                                }
                            }
                            view?.onDataChanged()
                        }
                    }
                })
        // hot sale
        LoaderProvider.getInstance()
                .adLoader
                .loadHotProducts()
                .subscribe(object : ApiObserver() {
                    // An empty array clears the products so that buildItems drops the row; a
                    // non-empty array that converts to no products keeps the previous list.
                    override fun onArrayData(jsonArray: JSONArray) {
                        if (jsonArray.size > 0) {
                            val list = jsonArray.toJavaList(HotProduct::class.java)
                            if (list != null && list.isNotEmpty()) {
                                hotSaleItem.hotProductList = list
                                buildItems()
                            }
                        } else {
                            hotSaleItem.hotProductList = mutableListOf()
                            buildItems()
                        }
                    }

                    // An object response, instead of an array, is treated as having no hot
                    // products.
                    override fun onObjectData(jsonObject: JSONObject) {
                        hotSaleItem.hotProductList = mutableListOf()
                        buildItems()
                    }
                })
    }

    /**
     * Rows go in this order: header, card, footer banner, magnet pair, hot sale, footer. The
     * middle three are added only when their data is present. For example, a cached magnet list of
     * one ad fills only left, so if right is still null the magnet row is left out.
     */
    private fun buildItems() {
        val itemList = arrayListOf<IItem>()
        val accountService = ServiceManager.getService(AccountService::class.java)
        if (accountService.isLogin) {
            loginItem = HomeTopLoginItem(accountService.userInfo)
            loginItem?.bannerList = ServiceManager.getService(PreferenceService::class.java).getProperty("AppHomeBanner", mutableListOf())
            loginItem?.couponCount = ServiceManager.getService(PreferenceService::class.java).getProperty("couponCount", 0)
            itemList.add(loginItem!!)
        } else {
            unloginItem = HomeTopUnloginItem()
            unloginItem?.bannerList = ServiceManager.getService(PreferenceService::class.java).getProperty("AppHomeBanner", mutableListOf())
            itemList.add(unloginItem!!)
        }
        itemList.add(HomeCardItem())
        // The footer list is overwritten from the cache on every build, and the footer callback's
        // isEmpty check depends on that.
        footerBannerItem.bannerList = ServiceManager.getService(PreferenceService::class.java).getProperty("AppHomeFootBanner", emptyList<AdInfo>())
        if (footerBannerItem.bannerList.isNotEmpty()) {
            itemList.add(footerBannerItem)
        }
        // Slots are only overwritten here, never cleared, so values from an earlier build remain
        // when the cache now holds fewer than two ads.
        val magnetList = ServiceManager.getService(PreferenceService::class.java).getProperty("AppHomeMagnet", emptyList<AdInfo>())
        magnetList.forEachIndexed { index, adInfo ->
            if (index == 0) {
                magnetItem.left = adInfo
            } else if (index == 1) {
                magnetItem.right = adInfo
            }
        }
        if (magnetItem.left != null && magnetItem.right != null) {
            itemList.add(magnetItem)
        }
        if (hotSaleItem.hotProductList != null && hotSaleItem.hotProductList!!.isNotEmpty()) {
            itemList.add(hotSaleItem)
        }
        itemList.add(HomeFooterItem())
        view?.showItems(itemList)
    }

    /**
     * Only a response that contains "count" updates the login header, redraws the view and caches
     * the number, so later builds start from it.
     */
    override fun loadCouponCount() {
        LoaderProvider.getInstance()
                .couponLoader
                .getCouponCount(0, "")
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        if (jsonObject.containsKey("count")) {
                            val count = jsonObject.getIntValue("count")
                            loginItem?.couponCount = count
                            view?.onDataChanged()
                            ServiceManager.getService(PreferenceService::class.java).saveProperty("couponCount", count)
                        }
                    }
                })
    }

    override fun reloadItems() {
        buildItems()
    }

    /**
     * Only the view is dropped; requests still in flight keep writing to the items and
     * preferences, but their view calls do nothing.
     */
    override fun release() {
        view = null
    }
}
