/*
 * Loads a shop's menu, marketing notices, ads and points, and turns them into list items for a
 * MenuPageView. Shop lookups (loadRecommendedShop, refreshShop, loadNearestShop) pass the found
 * shop to loadAdsAndPoints and the view, while loadMenu stores the shop and order type, starts the
 * category query and fetches market info. Category results arrive in categoryCallback, which
 * replaces the cached categories, rebuilds menuItems and tabNames in buildMenuItems, and then
 * checks the coupon tip. selectCategory, locateProduct and refreshItems read the lists from the
 * last build. Every view call is null-safe, so results that arrive before attachView or after
 * release are dropped.
 */
package com.elsazo.luckycup.cart

import android.Manifest
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.mxbase.permission.PermissionHelper
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.common.ads.AdInfo
import com.elsazo.luckycup.module.common.ads.AdPlaceRequest
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.model.MarketingInfo
import com.elsazo.luckycup.module.order.menu.model.MenuCategory
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.ShopCouponInfo
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem
import com.elsazo.luckycup.module.order.menu.model.item.OrderCategoryImgItem
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutItem
import com.elsazo.luckycup.module.order.menu.model.item.OrderTabItem
import com.elsazo.luckycup.module.order.menu.model.item.OrderTitleItem
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.module.order.menu.model.item.ShopDeliveryInfoItem
import com.elsazo.luckycup.module.order.menu.model.item.market.AllMarketInfoItem
import com.elsazo.luckycup.module.order.menu.model.item.market.AllNoticeItem
import com.elsazo.luckycup.module.order.menu.model.item.market.FoodSafeItem
import com.elsazo.luckycup.module.order.menu.model.item.market.MarketInfoItem
import com.elsazo.luckycup.module.order.menu.model.item.market.NoticeInfoItem
import com.elsazo.luckycup.module.order.model.PointInfo
import com.elsazo.luckycup.module.shop.ShopService
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.ElapsedTimer
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

class MenuPresenterImpl : MenuPresenter {
    /**
     * Null until attachView gets a MenuPageView, and set back to null by release.
     */
    private var view: MenuPageView? = null
    /**
     * Set by loadMenu and by refreshShop's callback; reloadMenu and loadCouponTip read it.
     */
    private var shop: ShopInfo? = null

    /**
     * refreshShop compares this timer with 60 * 15 * 1000 = 900,000 ms, so a full recommended-shop
     * reload happens at most about every fifteen minutes.
     */
    private val throttleTimer = ElapsedTimer()

    /**
     * 自取1
     * 外卖2
     */
    private var orderType = 1

    /**
     * Virtual products seen in the last build, kept unique by productId and only for the current
     * order type; each category result clears this list.
     */
    private val virtualProducts: MutableList<MxbcProduct> = ArrayList()
    private val categories = ArrayList<MenuCategory>()
    /**
     * Flat list last sent to showMenuList, including title, image and sold-out items, so positions
     * here match the list shown.
     */
    private val menuItems: MutableList<IItem> = ArrayList()
    /**
     * One name per tab in the order the tabs were shown, so an index here is a tab index.
     */
    private val tabNames = ArrayList<String?>()

    /**
     * onLoadComplete fires only when the first non-empty result replaces an empty cache, or when a
     * result is empty. Later non-empty results rebuild the list silently.
     */
    private val categoryCallback = object : MenuCategoryHandler() {
        override fun onCategoriesChanged(categories: List<MenuCategory>) {
            if (categories.isNotEmpty()) {
                if (this@MenuPresenterImpl.categories.isEmpty()) {
                    view?.onLoadComplete()
                }
                this@MenuPresenterImpl.categories.clear()
                virtualProducts.clear()
                this@MenuPresenterImpl.categories.addAll(categories)
                buildMenuItems()

                loadCouponTip()
            } else {
                view?.onLoadComplete()
                this@MenuPresenterImpl.categories.clear()
                virtualProducts.clear()
                buildMenuItems()
            }
        }

        // Applies unchanged data only when nothing is cached yet, for example after an earlier
        // empty result, and otherwise keeps the current lists.
        override fun onCategoriesUnchanged(categories: List<MenuCategory>) {
            if (this@MenuPresenterImpl.categories.isEmpty() && categories.isNotEmpty()) {
                this.onCategoriesChanged(categories)
            }
        }

        override fun onFailure(code: Int, message: String?) {
            view?.showLoadError()
            ToastUtils.show(message)
        }

        override fun onFinish() {
            view?.hideLoading()
        }
    }

    /**
     * Builds a title item per category, an optional ad image item, one ProductItem per on-shelf
     * product, and one OrderSoldOutItem that gathers that category's sold-out products at its end.
     * For example, a category with two normal products and one sold out gives a title, two
     * ProductItems, one sold-out group holding one item, and a tab. Products that are neither
     * on-shelf of the four kinds nor sold out are skipped. The title and image go in before the
     * products are checked, so they stay even when no tab is added.
     */
    private fun buildMenuItems() {
        val types = mutableListOf<IItem>()
        val items = mutableListOf<IItem>()
        tabNames.clear()
        categories@ for (category in categories) {
            val products = category.products
            if (products.isNullOrEmpty()) {
                continue@categories
            }
            var hasProduct = false
            var item: MxbcProduct
            val soldOutProducts: MutableList<IItem> = ArrayList()

            items.add(OrderTitleItem(category.categoryNameSale))
            if (!TextUtils.isEmpty(category.adImage)) {
                items.add(OrderCategoryImgItem(category.adImage, category.adLink))
            }
            for (i in products.indices) {
                item = products[i]

                // 上架商品记录
                if (item.statusNormal() && (item.isProductNormal || item.isProductCombo || item.isProductVirtual || item.isProductComboGroup)) {
                    val unsoldOutProduct = ProductItem()
                    unsoldOutProduct.product = item
                    unsoldOutProduct.orderType = orderType
                    unsoldOutProduct.tabCode = category.categoryNameSale
                    items.add(unsoldOutProduct)
                    if (item.isProductVirtual && !containsProduct(virtualProducts, item)) {
                        // Matches the order type as a substring of the product's order-type
                        // string, so a value such as "1,2" qualifies for both 1 and 2.
                        if (item.orderType.contains(orderType.toString())) {
                            virtualProducts.add(item)
                        }
                    }
                    hasProduct = true
                } else if (item.statusSoldOut()) {
                    // 已售完记录
                    val soldOutItem = ProductItem()
                    soldOutItem.product = item
                    soldOutItem.tabCode = category.categoryNameSale
                    soldOutProducts.add(soldOutItem)
                    hasProduct = true
                }
            }

            // 处理已售完商品
            if (soldOutProducts.isNotEmpty()) {
                val soldOutItem = OrderSoldOutItem(false)
                soldOutItem.soldOutProducts = soldOutProducts
                items.add(soldOutItem)
            }

            if (hasProduct) {
                val categoryName = category.categoryNameSale
                types.add(OrderTabItem(0, categoryName, categoryName, category.categoryIcon, category.cornerTag))
                tabNames.add(categoryName)
            }
        }
        // menuItems is replaced only after the whole list is built, so searches never see a
        // half-built list.
        menuItems.clear()
        menuItems.addAll(items)
        view?.showCategoryTabs(types)
        view?.showMenuList(items)
    }

    /**
     * Fallback when no recommended shop exists. This callback shows the shop but does not store it
     * in the shop field.
     */
    private fun loadNearestShop() {
        ServiceManager.getService(ShopService::class.java).findNearest(object : ShopService.ShopCallback {
            override fun onShopFound(shop: ShopInfo) {
                loadAdsAndPoints(shop)
                view?.showShop(shop)
            }

            override fun onEmpty() {
                view?.showNoShopFound()
            }

            override fun onError() {
                view?.showNoLocation()
            }
        })
    }

    /**
     * Skipped when the "cupTipIgnore" preference is true. Otherwise it shows the tip when the
     * coupon count for the current order type is above zero, using 1 for pickup and 2 for
     * delivery. It runs after each non-empty category result.
     */
    private fun loadCouponTip() {
        val ignoreFlag: Boolean = ServiceManager.getService(PreferenceService::class.java).getProperty("cupTipIgnore", false)
        if (!ignoreFlag) {
            LoaderProvider.getInstance().couponLoader.checkCoupon(shop?.shopId).subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    val shopCouponInfo = jsonObject.toJavaObject(ShopCouponInfo::class.java)
                    shopCouponInfo?.let {
                        if (orderType == 1 && shopCouponInfo.selfNeedCouponCount > 0) {
                            view?.showCupTip(shopCouponInfo.jumpProductId)
                        } else if (orderType == 2 && shopCouponInfo.takeAwayNeedCouponCount > 0) {
                            view?.showCupTip(shopCouponInfo.jumpProductId)
                        }
                    }
                }
            })
        }
    }

    /**
     * A nearby shop triggers confirmNearestShop after the shop is shown. An empty result falls
     * back to loadNearestShop, and an error shows the no-location state.
     */
    override fun loadRecommendedShop() {
        ServiceManager.getService(ShopService::class.java).findRecommend(object : ShopService.ShopCallback {
            override fun onShopFound(shop: ShopInfo) {
                loadAdsAndPoints(shop)
                view?.showShop(shop)
                if (shop.hasNearShop()) {
                    view?.confirmNearestShop(shop)
                }
            }

            override fun onEmpty() {
                loadNearestShop()
            }

            override fun onError() {
                view?.showNoLocation()
            }
        })
    }

    /**
     * Returns without action when the message is empty or matches no tab.
     */
    override fun selectCategory(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        var index = -1
        for ((i, name) in tabNames.withIndex()) {
            // If several categories share the name, the last one wins. The index counts only
            // categories that produced a tab.
            if (name == message) {
                index = i
            }
        }
        if (index >= 0) {
            view?.setTabIndex(index)
        }
    }

    /**
     * Picks the first top-level ProductItem whose product name equals the prompt exactly. Products
     * inside an OrderSoldOutItem are not searched. The index is the position in menuItems,
     * counting titles and images; with no match, nothing is scrolled.
     */
    override fun locateProduct(prompt: String?) {
        if (TextUtils.isEmpty(prompt) || menuItems.isEmpty()) {
            return
        }
        var item: ProductItem? = null
        var index = 0
        var i = 0
        val size = menuItems.size
        while (i < size) {
            val o = menuItems[i]
            if (o is ProductItem) {
                val product = o.product
                if (TextUtils.equals(prompt, product.name)) {
                    item = o
                    index = i
                    break
                }
            }
            i++
        }
        if (item == null) {
            return
        }
        view?.scrollToProduct(item, index)
    }

    /**
     * Does nothing until a shop has been stored by loadMenu or refreshShop.
     */
    override fun reloadMenu() {
        shop?.let {
            loadMenu(it, orderType)
        }
    }

    override fun release() {
        view = null
    }

    /**
     * Once more than 900,000 ms have passed, it reloads the recommended shop, ignores shopId and
     * resets the timer. Otherwise a non-empty shopId fetches that shop and also resets the timer.
     * An empty shopId within the window does nothing and leaves the timer running.
     */
    override fun refreshShop(shopId: String?) {
        if (throttleTimer.getElapsed() > 60 * 15 * 1000) {
            loadRecommendedShop()
            throttleTimer.reset()
            return
        }
        if (!TextUtils.isEmpty(shopId)) {
            throttleTimer.reset()
            ServiceManager.getService(ShopService::class.java).getShopInfo(shopId, object : ShopService.ShopCallback {
                override fun onShopFound(shop: ShopInfo) {
                    this@MenuPresenterImpl.shop = shop
                    loadAdsAndPoints(shop)
                    view?.showShop(shop)
                }
            })
        }
    }

    /**
     * Any other BaseView is ignored, and the existing view stays in place.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is MenuPageView) {
            view = baseView
        }
    }

    /**
     * orderType is stored before the queries so that buildMenuItems and loadCouponTip use the new
     * type. The loading state is shown only when no categories are cached; otherwise the old list
     * stays visible until the callback replaces it.
     */
    override fun loadMenu(shop: ShopInfo, orderType: Int) {
        this.orderType = orderType
        this.shop = shop

        ServiceManager.getService(CacheService::class.java).saveCache("orderType", orderType)
        categoryCallback.setVersion(orderType)

        LoaderProvider.getInstance().goodsLoader.queryCategories(orderType, shop.shopId).subscribe(categoryCallback)
        // The market info callback uses the shop and orderType passed in, not the fields, which a
        // later loadMenu call may have changed.
        LoaderProvider.getInstance().goodsLoader.queryMarketInfo(shop.shopId, orderType).subscribe(object : ApiObserver() {
            override fun onArrayData(jsonArray: JSONArray) {
                loadMarketInfo(shop, jsonArray, orderType)
            }

            override fun onFailure(code: Int, message: String?) {
                ToastUtils.show(message)
            }
        })

        if (categories.isEmpty()) {
            view?.showLoading()
        }
    }

    /**
     * areaId is set only inside the location callback, while queryAds runs at once with the
     * current value. That value is the empty string unless the permission is granted and
     * getLocation calls back before returning.
     */
    override fun loadAdsAndPoints(shop: ShopInfo?) {
        val userService = ServiceManager.getService(AccountService::class.java)

        var areaId = ""
        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val locationService = ServiceManager.getService(LocationService::class.java)
            locationService.getLocation(AreaIdLocationListener { newAreaId ->
                areaId = newAreaId
            })
        }
        LoaderProvider.getInstance().adLoader.queryAds(shop, orderType, areaId, "AppOrderBanner")
                .subscribe(object : AdPlaceRequest("AppOrderBanner") {
                    override fun onAdsLoaded(adList: List<AdInfo>?) {
                        if (adList != null) {
                            view?.showAds(adList)
                            AppLogger.log("广告列表： %s", JSON.toJSONString(adList))
                        } else {
                            // A null ad list is handled like a failure, so the view gets an empty
                            // list.
                            onFailure(-1, "")
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        view?.showAds(emptyList())
                    }
                })
        // Points are queried only for a logged-in user, and only the first PointInfo returned is
        // shown.
        if (userService.isLogin()) {
            val shopIds = mutableListOf(shop?.shopId)
            LoaderProvider.getInstance().goodsLoader.queryPoints(shopIds).subscribe(object : ApiObserver() {
                override fun onArrayData(jsonArray: JSONArray) {
                    val pointInfos: List<PointInfo>? = jsonArray.toJavaList(PointInfo::class.java)
                    pointInfos?.let {
                        if (it.isNotEmpty()) {
                            view?.showPoints(it[0])
                        }
                    }
                }
            })
        }
    }

    /**
     * Updates the menu items in place. A product with no cart line gets 0 for both counts, which
     * clears earlier counts after items leave the cart.
     */
    override fun refreshItems(menuList: List<IItem>, cartList: List<IItem>) {
        // amountByProduct sums productAmount per productId, and lineCountByProduct counts cart
        // lines. For example, two lines of one product with amounts 2 and 1 give chooseNumber 3
        // and chooseTypeNumber 2.
        val amountByProduct: MutableMap<String, Int> = LinkedHashMap()
        val lineCountByProduct: MutableMap<String, Int> = LinkedHashMap()
        var cartItem: CartProductItem
        var listItem: ProductItem
        for (itemObj in cartList) {
            if (itemObj is CartProductItem) {
                cartItem = itemObj
                if (cartItem.getProduct() == null) {
                    continue
                }
                val productId: String = cartItem.getProduct().productId
                val amount = amountByProduct[productId] ?: 0
                amountByProduct[productId] = amount + cartItem.getProduct().productAmount

                val lineCount = lineCountByProduct[productId] ?: 0
                lineCountByProduct[productId] = lineCount + 1
            }
        }

        for (itemObj in menuList) {
            if (itemObj is ProductItem) {
                listItem = itemObj
                if (listItem.product == null) {
                    continue
                }
                listItem.chooseNumber = amountByProduct[listItem.product.productId] ?: 0
                listItem.chooseTypeNumber = lineCountByProduct[listItem.product.productId] ?: 0
            }
        }

        view?.notifyMenuChanged()
    }

    /**
     * Items go in this order: marketing (only when non-empty), notices (always present), delivery
     * info (only for order type 2), then food safety. Any exception is logged, and no notices are
     * shown for that call.
     */
    private fun loadMarketInfo(shop: ShopInfo, jsonArray: JSONArray, orderType: Int) {
        try {
            val items: MutableList<IItem> = ArrayList()
            val list: List<MarketingInfo>? = jsonArray.toJavaList(MarketingInfo::class.java)
            val marketInfoItem = AllMarketInfoItem()
            marketInfoItem.marketInfoItems = ArrayList()
            list?.forEach { marketingInfo: MarketingInfo -> marketInfoItem.marketInfoItems.add(MarketInfoItem(marketingInfo)) }
            if (marketInfoItem.marketInfoItems.isNotEmpty()) {
                items.add(marketInfoItem)
            }

            val allNoticeItem = AllNoticeItem()
            allNoticeItem.shopNotices = ArrayList()
            val notices = shop.shopNotice
            // With order type 1 every shop notice is added. With any other type only takeoutNotice
            // is added, and only when the shop notice list is non-empty.
            if (notices != null && notices.isNotEmpty()) {
                if (orderType == 1) {
                    for (notice in notices) {
                        allNoticeItem.shopNotices.add(NoticeInfoItem(notice))
                    }
                } else {
                    if (!TextUtils.isEmpty(shop.takeoutNotice)) {
                        allNoticeItem.shopNotices.add(NoticeInfoItem(shop.takeoutNotice))
                    }
                }
            }
            // This fixed notice is always added last, so the notice item is never empty.
            allNoticeItem.shopNotices.add(NoticeInfoItem("珍惜粮食，按需点餐~"))
            items.add(allNoticeItem)

            if (orderType == 2) {
                val deliveryInfoItem = ShopDeliveryInfoItem()
                deliveryInfoItem.deliveryInfo = shop.deliveryInfo
                deliveryInfoItem.fixDeliveryCost = shop.fixDeliveryCost
                items.add(deliveryInfoItem)
            }

            val foodSafeItem = FoodSafeItem(shop.shopId)
            items.add(foodSafeItem)

            view?.showShopNotices(items)
        } catch (e: Exception) {
            AppLogger.log("营销信息构建失败： %s", e.toString())
        }
    }

    /**
     * Linear match on productId that keeps virtualProducts free of duplicates; its cost grows with
     * the list size.
     */
    private fun containsProduct(list: List<MxbcProduct>, product: MxbcProduct): Boolean {
        for (i in list.indices) {
            if (list[i].productId == product.productId) {
                return true
            }
        }
        return false
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

    /**
     * Adapts the location callback to a lambda that receives only the area id.
     */
    private class AreaIdLocationListener(private val onAreaId: (String) -> Unit) : LocationCallback {
        override fun onLocation(location: Location) {
            onAreaId(location.areaId)
        }
    }
}
