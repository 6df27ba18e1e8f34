/*
 * Drives the order-confirmation screen. It keeps the latest cart settlement response, rebuilds an
 * ordered list of display items from it and pushes them to an attached view. It also turns the
 * user's coupon, voucher, plus-product and point-type choices into new settlement requests. Data
 * enters through setCartResp or a preview response and always passes through bindCartResp, which
 * refills the shared items list while reusing the same item objects, so user input such as remark,
 * take time and coupon selection carries over between rebuilds. Choices are written to
 * CacheService keys such as "pointType", "last_select_type" and "pointDeduct" before
 * refreshCartPreview queries the server again. Marketing, coupon and point responses each redraw
 * the list separately, and placeOrder expects cartResp to be set.
 */
package com.elsazo.luckycup.module.order.pay.confirm.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.base.format.PriceFormatter
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.CouponService
import com.elsazo.luckycup.module.coupon.CouponService.ChooseCouponParam
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem
import com.elsazo.luckycup.module.order.menu.model.item.PayTypeItem
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem
import com.elsazo.luckycup.module.order.model.Coupon
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo.PlusProduct
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo.UploadPlusProduct
import com.elsazo.luckycup.module.order.model.SelectedVoucherList
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderAllProductItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderFootItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem
import com.elsazo.luckycup.module.order.pay.confirm.model.PointTypeItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.luckycup.network.loader.ICouponLoader
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

class CheckoutPresenter : ICheckoutPresenter {
    /**
     * Latest bound settlement response. It is null until setCartResp or a preview response
     * arrives, and several methods dereference it with !!, so they must run after a bind.
     */
    private var cartResp: CartResp? = null

    /**
     * Replaced from resp.mxbcShop on every bind; its shopId goes out with each request.
     */
    private var shop: ShopInfo? = null

    /**
     * Set only by attachView, cleared by release. Every callback uses ?., so responses arriving
     * after release update state but show nothing.
     */
    private var view: OrderConfirmCallback? = null
    // Order code already created for this checkout; reused on the next submit
    private var pendingOrderCode: String? = null
    /**
     * Records whether the last refreshCartPreview sent a coupon code or a non-empty voucher list;
     * it becomes the voucher-mode flag of that request.
     */
    private var couponApplied = false

    /**
     * Total usable coupons from the last coupon preview. bindCartResp copies it back into
     * couponItem whenever no coupon or voucher is selected.
     */
    private var couponCount = 0
    private var hasCouponCode = false
    /**
     * Filled by loadPointAndGrowth and copied into each new footer; both stay 0 until that call
     * returns.
     */
    private var orderGrowth = 0
    private var orderPoint = 0

    /**
     * Parsed from the marketing response. Once set, every bind adds it to the list, selected
     * exactly when the response carries pointDeductDiscount.
     */
    private var pointDeductItem: PointDeductItem? = null

    /**
     * Either parsed in loadMarketingInfo or supplied by setPlusMarketingInfo. It is itself an
     * IItem and is listed after the footer.
     */
    private var plusMarketingInfo: PlusMarketingInfo? = null
    /**
     * Cleared and refilled by every bindCartResp and passed to the view. loadMarketingInfo may
     * also remove PointTypeItem entries from it in place.
     */
    private val items: MutableList<IItem> = mutableListOf()
    /**
     * These items are single instances reused across rebuilds, so fields not rewritten by
     * bindCartResp keep their earlier values.
     */
    private val shopItem = OrderShopItem()
    /**
     * A var because bindCartResp and requestCartPreview replace it with the cached takeout info
     * when one exists.
     */
    private var takeoutItem = TakeoutInfoItem()
    private val productItem = OrderAllProductItem()
    private val couponItem = OrderCouponItem()
    private val remarkItem = OrderRemarkItem()
    private val pointTypeItem =PointTypeItem()

    /**
     * Acts on the cached point type. Value 1 records one last-selected marker and keeps the plus
     * products, and value 2 first clears the uploaded plus products and records another. Both
     * branches drop "pointDeduct" and request a new preview, while an absent or other value does
     * nothing.
     */
    override fun applyPointType() {
        val pointType: Int? = ServiceManager.getService(CacheService::class.java)
            .getCache("pointType")
        if (pointType != null) {
            if (pointType == 1) {
                ServiceManager.getService(CacheService::class.java)
                    .saveCache("last_select_type", 9001)
                ServiceManager.getService(CacheService::class.java)
                    .clearKey("pointDeduct")
                refreshCartPreview()
            } else if (pointType == 2) {
                plusMarketingInfo?.clearUploadPlusProduct()
                ServiceManager.getService(CacheService::class.java).saveCache(
                    "last_select_type",
                    1006
                )
                ServiceManager.getService(CacheService::class.java)
                    .clearKey("pointDeduct")
                refreshCartPreview()
            }
        }
    }

    /**
     * Vouchers and a single coupon are mutually exclusive, chosen by couponItem.useVoucher.
     * Example: useVoucher false with coupon "A" selected sends coupon mode 1, code "A", voucher
     * mode 1 and an empty voucher list. useVoucher true with no product carrying voucher codes
     * sends modes 0 and 0.
     */
    override fun refreshCartPreview() {
        val chooseVoucherList = if (couponItem.useVoucher)
            buildSelectedVouchers(productItem.products)
        else
            ArrayList<SelectedVoucherList>()

        // Empty when vouchers are in use or nothing is selected, which makes hasCouponCode false.
        val couponCode =if (!couponItem.useVoucher && couponItem.selectCoupon != null)
            couponItem.selectCoupon?.couponCode
         else ""

        hasCouponCode = !TextUtils.isEmpty(couponCode)
        couponApplied = hasCouponCode || chooseVoucherList.size != 0

        requestCartPreview(if (hasCouponCode) 1 else 0, couponCode, if (couponApplied) 1 else 0, chooseVoucherList)
    }

    /**
     * If an earlier submit already returned an order code, that code is handed to the view again
     * with no network call. Otherwise it sends the coupon code or the voucher list (never both),
     * the uploaded plus products, the remark and tableware. cartResp must already be bound.
     */
    override fun placeOrder() {
        val pending = pendingOrderCode
        if (!TextUtils.isEmpty(pending)) {
            view?.setOrderId(pending!!)
            return
        }

        var couponCode: String? = ""
        if (!couponItem.useVoucher) {
            val selected = couponItem.selectCoupon
            if (selected != null) couponCode = selected.couponCode
        }

        // A take time is sent only for orderType 1; other order types send an empty string.
        val takeTime: String? = if (cartResp!!.orderType == 1) shopItem.takeTime else ""

        val voucherList = if (couponItem.useVoucher) buildSelectedVouchers(productItem.products)
        else ArrayList<SelectedVoucherList>()

        val plusInfo = plusMarketingInfo
        val uploadList = if (plusInfo != null) plusInfo.uploadPlusProduct
        else ArrayList<PlusMarketingInfo.UploadPlusProduct>()

        LoaderProvider.getInstance().goodsLoader
            .saveOrder(
                shop?.shopId,
                cartResp!!.orderType,
                couponCode,
                voucherList,
                uploadList,
                remarkItem.remark,
                takeTime,
                remarkItem.tableware
            )
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // Keeping the code makes every later placeOrder short-circuit to the same
                    // order.
                    val orderId = jsonObject.getString("orderCode")
                    if (!TextUtils.isEmpty(orderId)) {
                        pendingOrderCode = orderId
                        view?.setOrderId(orderId)
                    } else {
                        // A reply without an order code goes through the failure handling with
                        // code -1, which lands in the else branch and shows a warning.
                        this.onFailure(-1, "")
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Error codes map onto view callbacks. Only the 8130–8139 range also shows a
                    // toast; 8104 and 8002–8007 show a notice, 6101–6106 go to showErrorCode, and
                    // any other code shows a warning.
                    when (code) {
                        8130, 8131, 8132, 8133, 8134, 8135, 8136, 8137, 8138, 8139 -> {
                            view?.showNotice(code, msg)
                            ToastUtils.show(msg)
                        }
                        8104 -> view?.showNotice(code, msg)
                        8002, 8003, 8004, 8005, 8006, 8007 -> view?.showNotice(code, msg)
                        6101, 6102, 6103, 6104, 6105, 6106 -> view?.showErrorCode(code, msg)
                        else -> view?.showWarning(code, msg)
                    }
                }
            })
    }

    override fun loadMarketingInfo() {
        // Returns early when nothing is bound, since the request needs cartResp's orderType.
        if (cartResp == null) return
        LoaderProvider.getInstance().goodsLoader
            .getSettlementMarketing(shop?.shopId, cartResp!!.orderType)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    try {
                        // The response holds three independent parts: collect-card data for the
                        // point-type item, point-deduct marketing and plus-discount marketing.
                        // Each is parsed from its own key.
                        pointTypeItem.collectCardVo =
                            JSON.parseObject(
                                jsonObject.getString("collectCardVo"),
                                PointTypeItem.CollectCardVo::class.java
                            )
                        pointTypeItem.shopId = cartResp?.shopId
                        // Without collect-card data, any PointTypeItem already in the list is
                        // removed. bindCartResp also adds it only when collectCardVo is non-null,
                        // so it stays out on later rebuilds.
                        if (pointTypeItem.collectCardVo==null){
                            val iterator = items.iterator()
                            while (iterator.hasNext()) {
                                if (iterator.next() is PointTypeItem) {
                                    iterator.remove()
                                }
                            }
                        }
                        pointDeductItem = JSON.parseObject(
                            jsonObject.getString("pointDeductMarketing"),
                            PointDeductItem::class.java
                        )
                        plusMarketingInfo = JSON.parseObject(
                            jsonObject.getString("plusDiscountMarketing"),
                            PlusMarketingInfo::class.java
                        )
                        // Only when plus marketing exists is it cached, passed to the view and the
                        // cart rebound. A newly parsed pointDeductItem alone therefore shows up
                        // only at the next bind.
                        if (plusMarketingInfo != null) {
                            ServiceManager.getService(CacheService::class.java)
                                .saveCache(
                                    "plusMarketingInfo",
                                    plusMarketingInfo
                                )
                            view?.setPlusInfo(plusMarketingInfo!!)
                            if(cartResp!=null){
                                bindCartResp(cartResp!!)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Throws if no cart response has been bound yet.
     */
    override fun getCartResp(): CartResp = cartResp!!

    override fun isTakeTimeExpired(): Boolean = shopItem.isOverTakeTime

    /**
     * True only for a takeout order whose shopItem holds a non-empty consignee address id, which
     * bindCartResp copies from the takeout info.
     */
    override fun hasTakeoutAddress(): Boolean {
            val resp = cartResp
            return resp != null && resp.isOrderTakeOut && !TextUtils.isEmpty(shopItem.consigneeAddressId)
    }

    override fun getRemark(): String = remarkItem.remark ?: ""

    override fun release() {
        view = null
    }


    override fun isScheduledTake(): Boolean = shopItem.takeType == 2

    /**
     * Rebuilds the whole list in a fixed order: shop, products, point deduct, coupon, footer, plus
     * marketing, point type, pay type, remark. It then pushes the items, cart and final price to
     * the view. It also updates presenter state that later requests read, namely shop,
     * takeoutItem, couponItem's mode and promo info.
     */
    private fun bindCartResp(resp: CartResp){
        cartResp = resp
        shop = resp.mxbcShop

        // Caches a non-empty transToken; otherwise clears that key through clearKeyPreFix.
        if (!TextUtils.isEmpty(resp.transToken)) {
            ServiceManager.getService(CacheService::class.java)
                .saveCache("transToken", resp.transToken)
        } else {
            ServiceManager.getService(CacheService::class.java)
                .clearKeyPreFix("transToken")
        }

        // Every bind appends all entries again, so the list must start empty or entries would
        // repeat.
        items.clear()
        if (resp.isOrderInShop) {
            shopItem.orderType = resp.orderType
            // Keeps a take time chosen earlier and turns null into an empty string.
            shopItem.takeTime =
                if (!TextUtils.isEmpty(shopItem.takeTime)) shopItem.takeTime else ""
        } else {
            shopItem.orderType = resp.orderType
            // Consignee data comes from the cached takeout info when present (replacing
            // takeoutItem), else from the current takeoutItem. It is copied field by field into
            // shopItem.
            val saved = ServiceManager.getService(CacheService::class.java)
                .getCache<Any>("key_order_takeout_info")
            if (saved != null) {
                takeoutItem = saved as TakeoutInfoItem
            }
            shopItem.address =takeoutItem.address
            shopItem.detailAddress = takeoutItem.detailAddress
            shopItem.consigneeName =takeoutItem.consigneeName
            shopItem.consigneeAddressId =takeoutItem.consigneeAddressId
            shopItem.mobilePhone = takeoutItem.mobilePhone
        }
        shopItem.mxbcShop = shop
        items.add(shopItem)

        // productCount sums productAmount; e.g. lines with amounts 2 and 1 give 3 in the footer.
        // productItem.products gets a fresh list, so the CartProductItem wrappers are recreated on
        // each bind.
        var productCount = 0
        productItem.products = ArrayList()
        if (resp.products != null) {
            for (product in resp.products!!) {
                val cartItem = CartProductItem()
                cartItem.product = product
                productCount += product.productAmount
                productItem.products.add(cartItem)
            }
        }
        items.add(productItem)

        // When the response applies a point deduction, the uploaded plus products are cleared, so
        // a later request does not send both.
        if (pointDeductItem != null) {
            pointDeductItem!!.isSelect = resp.pointDeductDiscount != null
            items.add(pointDeductItem!!)
            if (resp.pointDeductDiscount != null) {
                plusMarketingInfo?.clearUploadPlusProduct()
            }
        }

        // The activity flag needs both a non-zero marketingDiscount and a non-empty marketingId.
        couponItem.setActivity((resp.marketingDiscount != 0) && !TextUtils.isEmpty(resp.marketingId))
        couponItem.marketingName = resp.marketingName
        couponItem.marketingDiscount = resp.marketingDiscount
        couponItem.discountDesc = resp.discountDesc
        // Delivery and meal fees are written only for takeout orders; for other orders couponItem
        // keeps whatever an earlier bind set.
        if (resp.isOrderTakeOut) {
            couponItem.hasDeliveryFee = true
            couponItem.deliveryFee = resp.deliveryFee
            couponItem.fixDeliveryCost = shop!!.fixDeliveryCost
            couponItem.mealFee = resp.mealFee
        }

        // There are three cases. Category 2 with a code and a positive discount rebuilds a Coupon
        // and selects single-coupon mode with count 1. Category 1 with a positive discount
        // switches to voucher mode. Anything else clears the selection and restores the count from
        // the last coupon preview; e.g. category 1 with couponDiscount 0 takes this clearing path.
        if (resp.selectedCouponCategory == 2 &&
            !TextUtils.isEmpty(resp.couponCode) && resp.couponDiscount > 0) {
            val coupon = Coupon().apply {
                this.couponCode = resp.couponCode
                this.couponName = resp.couponName
                this.couponDiscount = resp.couponDiscount
            }
            couponItem.selectCoupon = coupon
            couponItem.couponDiscount = resp.couponDiscount
            couponItem.useVoucher = false
            couponItem.couponCount = 1
        } else {
            if (resp.selectedCouponCategory != 1 || resp.couponDiscount <= 0) {
                couponItem.couponCount = couponCount
                couponItem.couponDiscount = 0
                couponItem.selectCoupon = null
                couponItem.useVoucher = false
            } else {
                val discount = resp.couponDiscount
                couponItem.useVoucher = true
                couponItem.couponDiscount = discount
                // In voucher mode, pointType is rewritten to 1 only if some point type was already
                // cached.
                if (ServiceManager.getService(CacheService::class.java)
                        .getCache<Any>("pointType") != null) {
                    ServiceManager.getService(CacheService::class.java)
                        .saveCache("pointType", 1)
                }
            }
        }
        items.add(couponItem)

        // The footer is a new object each bind, so its totals always follow the current response
        // and the last point/growth values.
        val footer = OrderFootItem()
        footer.totalPrice = resp.totalAmount
        footer.productNumber = productCount
        footer.orderPoint = orderPoint
        footer.orderGrowth = orderGrowth
        items.add(footer)

        // Promo info follows the uploaded plus products. It is created empty, with pointType
        // cached as 1, when products are uploaded and none exists; e.g. two uploaded products and
        // null promo info give a new PromoInfo. It is dropped when no products remain and its
        // discountPrice is 0.
        if (plusMarketingInfo != null) {
            items.add(plusMarketingInfo!!)
            if (pointTypeItem.promoInfoVo == null) {
                val count = plusMarketingInfo?.uploadPlusProduct?.size ?: 0
                if (count > 0) {
                    pointTypeItem.promoInfoVo = PointTypeItem.PromoInfo()
                    ServiceManager.getService(CacheService::class.java).saveCache(
                        "pointType",
                        1
                    )
                }
            } else {
                val count = plusMarketingInfo?.uploadPlusProduct?.size ?: 0
                if (count == 0 && pointTypeItem.promoInfoVo!!.discountPrice == 0) {
                    pointTypeItem.promoInfoVo = null
                }
            }
        }

        // The point-type item is listed only with collect-card data. If it has no promo info yet
        // and the response discountPrice is above 0, it gets an empty PromoInfo when a point
        // deduction applies, otherwise one carrying the price. E.g. 300 with no deduction gives
        // PromoInfo(300).
        if (pointTypeItem.collectCardVo != null) {
            if (pointTypeItem.promoInfoVo == null && resp.discountPrice > 0) {
                if (resp.pointDeductDiscount != null) {
                    pointTypeItem.promoInfoVo = PointTypeItem.PromoInfo()
                } else {
                    pointTypeItem.promoInfoVo = PointTypeItem.PromoInfo(resp.discountPrice)
                }
            }
            items.add(pointTypeItem)
        }

        items.add(PayTypeItem())
        remarkItem.setEnable(true)
        remarkItem.orderType = resp.orderType
        items.add(remarkItem)

        view?.showItems(items)
        // canBeDelivered is passed as a Boolean that is true only for the value 1.
        view?.updateCart(resp, resp.canBeDelivered == 1)
        view?.setFinalPrice(resp.totalAmount)
    }

    override fun attachView(view: BaseView) {
        // A view that does not implement OrderConfirmCallback is ignored and the current view
        // stays.
        if (view is OrderConfirmCallback) this.view = view
    }

    /**
     * Sends a settlement update and rebinds from the reply. The address id comes from the cached
     * takeout info when present (also replacing takeoutItem), else from shopItem or "". The order
     * type falls back to 1 when nothing is bound yet.
     */
    private fun requestCartPreview(
        useCouponMode: Int,
        couponCode: String?,
        useVoucherMode: Int,
        productVoucherList: List<SelectedVoucherList>?
    ) {
        val address: String =
            if (ServiceManager.getService(CacheService::class.java)
                    .getCache<Any>("key_order_takeout_info") != null) {
                val saved = ServiceManager.getService(CacheService::class.java)
                    .getCache<Any>("key_order_takeout_info")
                takeoutItem = saved as TakeoutInfoItem
                takeoutItem.consigneeAddressId
            } else {
                shopItem.consigneeAddressId ?: ""
            }

        val info = plusMarketingInfo
        // Selected plus products are sent and pointType is cached as 1 whenever at least one is
        // selected; otherwise an empty list goes out.
        val productList: List<UploadPlusProduct> =
            if (info != null && info.selectPlusProducts.size > 0) {
                ServiceManager.getService(CacheService::class.java)
                    .saveCache("pointType", 1)
                info.selectPlusProducts
            } else {
                ArrayList()
            }

        LoaderProvider.getInstance().goodsLoader
            .updateSettlement(
                shop?.shopId,
                if (cartResp != null) cartResp!!.orderType else 1,
                address,
                productList,
                useCouponMode,
                couponCode,
                useVoucherMode,
                productVoucherList
            )
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // Every bound response gets the presenter's current shop, since bindCartResp
                    // reads the shop from it.
                    val resp = jsonObject.toJavaObject(CartResp::class.java)
                    if (resp != null) {
                        resp.mxbcShop = shop
                    }

                    // An error message inside a successful reply is acted on only for codes
                    // 8130–8139, which clear the uploaded plus products and show a toast. The
                    // response is bound either way.
                    if (!TextUtils.isEmpty(resp.errorMsg)) {
                        when (resp.errorCode) {
                            8130, 8131, 8132, 8133, 8134, 8135, 8136, 8137, 8138, 8139 -> {
                                plusMarketingInfo?.clearUploadPlusProduct()
                                ToastUtils.show(resp.errorMsg)
                            }
                        }
                    }
                    bindCartResp(resp)
                    // Points and growth are re-requested for the new price, and their reply
                    // triggers a second bind.
                    loadPointAndGrowth("", resp.price)
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Same mapping as placeOrder, except that 8130–8139 have no case here and fall
                    // through to a warning.
                    when (code) {
                        8104 -> view?.showNotice(code, msg)
                        8002, 8003, 8004, 8005, 8006, 8007 -> view?.showNotice(code, msg)
                        6101, 6102, 6103, 6104, 6105, 6106 -> view?.showErrorCode(code, msg)
                        else -> view?.showWarning(code, msg)
                    }
                }
            })
    }

    /**
     * Entry point for a fresh cart. It binds at once, then starts the coupon and point queries,
     * whose replies redraw the list again.
     */
    override fun setCartResp(cartResp: CartResp) {
        bindCartResp(cartResp)
        fetchCoupons(cartResp)
        loadPointAndGrowth("", cartResp.price)
    }

    /**
     * Builds the goods list from products with canUseCoupon equal to 1 and previews usable coupons
     * for them. Type 1 sends its own specs. Type 2 overwrites product.specs with the merged specs
     * of its comboProductDetail children, so the cart product itself changes. Other types send no
     * specs.
     */
    private fun fetchCoupons(resp: CartResp) {
        // Nothing to discount, so no coupons are queried
        when {
            resp.isOrderInShop && resp.price <= 0 && resp.discountPrice <= 0 -> return
            resp.isOrderTakeOut
                    && resp.priceNoDeliveryFee - resp.mealFee <= 0
                    && resp.discountPrice <= 0 -> return
        }

        val items = ArrayList<ICouponLoader.GoodsItem>()
        for (product in resp.products!!) {
            if (product.canUseCoupon != 1) continue
            val item = ICouponLoader.GoodsItem().apply {
                goodsId = product.productId
                cartProductViewId = product.cartProductViewId
                originPrice = product.originPrice
                num = product.productAmount
            }

            when (product.productType) {
                1 -> {
                    if (product.specs != null) item.specs = product.specs
                }
                2 -> {
                    product.specs = ArrayList()
                    for (child in product.comboProductDetail) {
                        if (child.specs != null) product.specs!!.addAll(child.specs)
                    }
                    if (product.specs!!.size > 0) item.specs = product.specs
                }
            }
            items.add(item)
        }

        LoaderProvider.getInstance().couponLoader.previewCoupons(
                resp.shopId,
                resp.couponCallbackInfo,
                resp.couponThresholdPrice / 100,
                items,
                resp.orderType,
                0
            )
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // An empty reply changes no counts but still redraws. Normal coupons, or an
                    // empty list, are saved to CouponService. The total is remembered in
                    // couponCount so later binds can restore it; e.g. 3 normal and 2 product
                    // coupons give 5.
                    if (jsonObject.size > 0) {
                        val normal: List<Coupon> =
                            jsonObject.getJSONArray("normalCoupons")?.toJavaList(
                                Coupon::class.java) ?: emptyList()
                        val voucher: List<Coupon> =
                            jsonObject.getJSONArray("productCoupons")?.toJavaList(
                                Coupon::class.java) ?: emptyList()
                        if (normal.isNotEmpty()) {
                            ServiceManager.getService(CouponService::class.java)
                                .saveUsableCoupons(normal)
                            couponItem.normalCouponCount = normal.size
                            AppLogger.log(
                                "优惠券个数：%s",
                                normal.size
                            )
                        } else {
                            ServiceManager.getService(CouponService::class.java)
                                .saveUsableCoupons(emptyList())
                        }
                        if (voucher.isNotEmpty()) {
                            couponItem.voucherCount = voucher.size
                            AppLogger.log(
                                "商品券个数：%s",
                                voucher.size
                            )
                        }
                        couponItem.couponCount = normal.size + voucher.size
                        couponCount = couponItem.couponCount
                    }
                    // Redraws the presenter's display list, not the local goods list of the same
                    // name.
                    view?.showItems(this@CheckoutPresenter.items)
                }

                override fun onFailure(code: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * Passes the given coupon choices straight to requestCartPreview; couponItem reflects them
     * only after the reply is bound.
     */
    override fun updateCouponParam(chooseCouponParam: ChooseCouponParam) {
        requestCartPreview(
            chooseCouponParam.useCouponMode,
            chooseCouponParam.couponCode,
            chooseCouponParam.useVoucherMode,
            chooseCouponParam.productVoucherList
        )
    }

    /**
     * The info is always stored, but the cache is updated and a preview requested only when it has
     * selected plus products.
     */
    override fun setPlusMarketingInfo(info: PlusMarketingInfo) {
        plusMarketingInfo = info
        if (info.selectPlusProducts.isNotEmpty()) {
            ServiceManager.getService(CacheService::class.java)
                .saveCache("pointType", 1)
            ServiceManager.getService(CacheService::class.java)
                .saveCache(
                    "last_select_type",
                    1009
                )
            ServiceManager.getService(CacheService::class.java)
                .clearKey("pointDeduct")
            refreshCartPreview()
        }
    }

    /**
     * Nothing happens without plus info or when removal is refused. If no uploaded products remain
     * and neither a coupon nor a marketing discount applies, pointType is reset to 2 and the
     * last-selected marker to -1. Every successful removal refreshes the preview.
     */
    override fun decreasePlusProduct(product: PlusProduct?) {
        val info = plusMarketingInfo ?: return
        if (info.minusUploadPlusProduct(product)) {
            if (info.uploadPlusProduct.size == 0
                && couponItem.couponDiscount == 0
                && couponItem.marketingDiscount == 0) {
                ServiceManager.getService(CacheService::class.java).saveCache(
                    "pointType",
                    2
                )
                ServiceManager.getService(CacheService::class.java)
                    .saveCache("last_select_type", -1)
                ServiceManager.getService(CacheService::class.java)
                    .clearKey("pointDeduct")
            }
            refreshCartPreview()
        }
    }

    /**
     * A successful add marks pointType 1, records the plus-product marker, drops "pointDeduct" and
     * refreshes the preview; a refused add changes nothing.
     */
    override fun increasePlusProduct(product: PlusProduct?) {
        val info = plusMarketingInfo ?: return
        if (info.addUploadPlusProduct(product)) {
            ServiceManager.getService(CacheService::class.java)
                .saveCache("pointType", 1)
            ServiceManager.getService(CacheService::class.java).saveCache(
                "last_select_type",
                1009
            )
            ServiceManager.getService(CacheService::class.java)
                .clearKey("pointDeduct")
            refreshCartPreview()
        }
    }

    /**
     * Only redraws the existing list; the remark is sent with the next placeOrder.
     */
    override fun setRemark(remark: String?) {
        remarkItem.remark = remark
        view?.showItems(items)
    }

    /**
     * Returns an empty string when no cart is bound. Otherwise it builds a fixed-fee line, a
     * distance-based fee line and any night rules. Stored amounts are divided by 100.0 before
     * formatting, so a stored 350 is formatted from 3.5.
     */
    override fun getDeliveryFeeRules(): String {
        val sb = StringBuilder()
        if (cartResp != null) {
            val fixDeliveryCost = shop!!.fixDeliveryCost
            sb.append(
                String.format(
                    "每笔外送订单收取配送费%s元，具体配送费以门店补贴消费者后的金额为准，详情如下：\n",
                    fixDeliveryCost / 100.0
                )
            )

            sb.append(
                PriceFormatter.trimTrailingZeros(cartResp!!.firstDeliveryDistance.toString()) + "" +
                        PriceFormatter.trimTrailingZeros(String.format(
                            ResourceUtils.getString(R.string.goods_price_num),
                            cartResp!!.firstDeliveryFee / 100.0
                        )) +
                        "元；超出范围每公里增加" + PriceFormatter.trimTrailingZeros(String.format(
                            ResourceUtils.getString(R.string.goods_price_num),
                            cartResp!!.extraDeliveryFee / 100.0
                        )) + "元\n" +
                        "（不足一公里按一公里计费）\n"
            )
            val deliveryFeeInfo = cartResp?.deliveryFeeInfo
            // Night rules are appended only when fee info exists and hasNightDeFee is set. Each
            // rule adds its start time, end time and minimum amount.
            if (deliveryFeeInfo == null || !deliveryFeeInfo.hasNightDeFee) {
            } else {
                sb.append("")
                val rules = deliveryFeeInfo.nightDeFeeRules
                if (rules != null) {
                    for (vo in rules) {
                        sb.append(
                            vo.startTime.toString() + "" +
                                    vo.endTime + "" +
                                    PriceFormatter.trimTrailingZeros(String.format(
                                        ResourceUtils.getString(R.string.goods_price_num),
                                        vo.minDeliveryAmount / 100.0
                                    )) + ""
                        )
                    }
                }
            }
        }
        return sb.toString()
    }

    /**
     * Callers pass an empty order id. A key missing from the reply keeps the earlier value, and
     * the rebind puts the numbers into a new footer.
     */
    private fun loadPointAndGrowth(orderId: String, price: Int) {
        LoaderProvider.getInstance().goodsLoader
            .getOrderPointAndGrowth(orderId, price, 1)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    if (jsonObject.containsKey("point")) {
                        orderPoint = jsonObject.getIntValue("point")
                    }
                    if (jsonObject.containsKey("growth")) {
                        orderGrowth = jsonObject.getIntValue("growth")
                    }
                    if(cartResp!=null){
                        bindCartResp(cartResp!!)
                    }
                }
            })
    }

    /**
     * Linear scan; buildSelectedVouchers uses it to decide whether to merge or add an entry.
     */
    private fun containsViewId(viewId: String, list: List<SelectedVoucherList>): Boolean {
        for (vl in list) {
            if (vl.cartProductViewId == viewId) return true
        }
        return false
    }

    /**
     * Groups voucher codes by cartProductViewId and skips products with no codes. Items sharing a
     * view id are merged; e.g. two items with view id "v1" and codes [a] and [b] yield one entry,
     * v1 → [a, b].
     */
    private fun buildSelectedVouchers(products: List<CartProductItem>): List<SelectedVoucherList> {
        val list = ArrayList<SelectedVoucherList>()
        for (item in products) {
            val codes = ArrayList<String>()
            if (item.product.productVoucherList != null
                && item.product.productVoucherList.size > 0) {
                for (vo in item.product.productVoucherList) {
                    codes.add(vo.couponCode)
                }
            }
            if (codes.size <= 0) continue
            if (containsViewId(item.product.cartProductViewId, list)) {
                for (vl in list) {
                    if (vl.cartProductViewId == item.product.cartProductViewId) {
                        vl.couponCodeList.addAll(codes)
                    }
                }
            } else {
                list.add(SelectedVoucherList(item.product.cartProductViewId, codes))
            }
        }
        return list
    }

    /**
     * Delegates to PresenterHelper; the view reference itself is cleared only by release.
     */
    override fun detachView() {
        PresenterHelper.detach(this)
    }

}
