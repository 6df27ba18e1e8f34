/*
 * Loads shop lists for a list screen and a map screen. It fetches favourite and often-visited
 * shops for logged-in users, and nearby shops found either from the current location or from a
 * given point. Both views are optional fields filled by attachView and cleared by release. List
 * results go to ShopListView, while map centring and error fallbacks go to NearMapView. Each
 * method looks up its services from ServiceManager on every call and receives results through
 * callbacks, and only loadNearbyShops shows and hides a loading indicator.
 */
package com.elsazo.luckycup.module.shop.near.presenter

import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.shop.ShopService
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager

class ShopListPresenterImpl : ShopListPresenter {

    private var shopListView: ShopListView? = null
    private var nearShopView: NearMapView? = null

    override fun release() {
        shopListView = null
        nearShopView = null
    }

    /**
     * The two checks are independent, so a single view that implements both interfaces fills both
     * fields.
     */
    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is ShopListView) {
            shopListView = iBaseView
        }
        if (iBaseView is NearMapView) {
            nearShopView = iBaseView
        }
    }

    override fun queryShopPhones(shopCode: String) {
        ServiceManager.getService(ShopService::class.java).getShopContact(shopCode, object : ShopService.ShopCallback {
            override fun onPhonesFound(list: List<String>) {
                // An empty phone list shows nothing at all.
                if (!list.isEmpty()) {
                    shopListView?.showPhones(list)
                }
            }
        })
    }

    override fun loadFavouriteShops(){

        val accountService = ServiceManager.getService(AccountService::class.java)
        // Without a login, the list is first replaced by an empty one so earlier rows are cleared,
        // and then the login prompt is shown.
        if (!accountService.isLogin()) {
            shopListView?.showShopList(emptyList())
            shopListView?.showLoginRequired()
            return
        }

        ServiceManager.getService(ShopService::class.java).findFavourite(object : ShopService.ShopCallback {
            override fun onShopsFound(shopList: List<ShopInfo>) {
                shopListView?.showShopList(shopList)
                // An empty result is still passed to showShopList before showNoFavouriteShops runs.
                if (shopList.isEmpty()) {
                    shopListView?.showNoFavouriteShops()
                }
            }
        })
    }

    override fun loadOftenShops() {
        val accountService = ServiceManager.getService(AccountService::class.java)
        if (!accountService.isLogin()) {
            shopListView?.showShopList(emptyList())
            shopListView?.showLoginRequired()
            return
        }

        // Same flow as loadFavouriteShops, but it uses findOften and calls showNoOftenShops on an empty
        // result.
        ServiceManager.getService(ShopService::class.java).findOften(object : ShopService.ShopCallback {
            override fun onShopsFound(shopList: List<ShopInfo>) {
                shopListView?.showShopList(shopList)
                if (shopList.isEmpty()) {
                    shopListView?.showNoOftenShops()
                }
            }
        })
    }

    override fun loadNearbyShops() {
        shopListView?.showLoading()
        // showLoading runs before the location lookup, and hideLoading is called on shop results,
        // on a shop error and on a location failure.
        ServiceManager.getService(LocationService::class.java).searchLocation(object : LocationCallback {
            override fun onLocation(location: Location) {
                nearShopView?.centerOnLocation(location)
                // The nearby search starts only after the map is centred on the fix; it passes
                // false and 10, unlike the true and 10 used by relocateAndSearch.
                ServiceManager.getService(ShopService::class.java).searchNearShop(
                    false,
                    10,
                    object : ShopService.ShopCallback {
                    override fun onShopsFound(shopList: List<ShopInfo>) {
                        shopListView?.showShopList(shopList)
                        shopListView?.hideLoading()
                    }

                    override fun onError() {
                        nearShopView?.onMapReady()
                        shopListView?.hideLoading()
                    }
                })
            }

            override fun onLocationFailed() {
                // 定位没成功，要怎么办
                nearShopView?.onMapReady()
                shopListView?.hideLoading()
            }

            override fun onLocationUnavailable() {
                // An unavailable location is handled exactly like a failed one.
                onLocationFailed()
            }
        })
    }

    override fun searchAround(location: Location?) {
        // A null location skips the search and leaves the list and map unchanged.
        if (location == null) {
            return
        }
        // Searches around the given point with 20 instead of 10; errors reach only the map view,
        // and no loading indicator is shown.
        ServiceManager.getService(ShopService::class.java).searchNearShop(location, 20, object : ShopService.ShopCallback {
            override fun onShopsFound(shopList: List<ShopInfo>) {
                shopListView?.showShopList(shopList)
            }

            override fun onError() {
                nearShopView?.onMapReady()
            }
        })
    }

    override fun relocateAndSearch() {
        // Unlike loadNearbyShops, this path does not locate first and shows no loading indicator.
        ServiceManager.getService(ShopService::class.java).searchNearShop(true,
            10, object : ShopService.ShopCallback {
            override fun onShopsFound(shopList: List<ShopInfo>) {
                shopListView?.showShopList(shopList)
            }
        })
    }

}
