/*
 * Keeps a cart screen in step with the server cart for one shop and order type. updatePrice must
 * run first, because it records the shop and order type that later add, quantity, clear and
 * checkout calls read. Until then, increase and decrease do nothing. Each change builds an
 * AddCartParam request and sends it through the goods loader. On success, the returned CartResp
 * goes through applyCart, which caches it and redraws the view; on failure, the cached response is
 * redrawn and the error code is handled, and some codes start a fresh updatePrice.
 */
package com.elsazo.luckycup.cart

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.AppEnvironment
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem
import com.elsazo.luckycup.module.order.menu.param.AddCartParam
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

/**
 * Holds the view only between attachView and release. Every callback reaches it through a safe
 * call, so a response that arrives after release still updates cartResp but draws nothing.
 */
class CartPresenter : ICartPresenter {

    private var view: CartView? = null
    private var shop: ShopInfo? = null
    /**
     * Order type sent with every cart request; it stays 1 until updatePrice sets it.
     */
    private var orderType = 1
    /**
     * Last cart response passed to applyCart, possibly null. Failure handlers redraw from it, and
     * confirmOrder hands it to the pay page.
     */
    private var cartResp: CartResp? = null

    override fun attachView(view: BaseView) {
        // A view of any other type is ignored, and the previous view stays attached.
        if (view is CartView) {
            this.view = view
        }
    }

    override fun updatePrice(shopInfo: ShopInfo, orderType: Int) {
        this@CartPresenter.orderType = orderType
        this@CartPresenter.shop = shopInfo
        // 未登录逻辑 回到默认状态
        if (!ServiceManager.getService(AccountService::class.java).isLogin()) {
            // A logged-out user gets a response with only the order type set, a blank tip, no
            // items, a count of 0 and delivery shown as unavailable. No request is sent and
            // cartResp is not touched.
            val resp = CartResp()
            resp.orderType = orderType
            view?.showCartData(resp)
            view?.showTip("")
            view?.showCartItems(emptyList())
            view?.showCart(resp, 0, false)
            return
        }
        // 刷新价格
        LoaderProvider.getInstance().goodsLoader.listCartProducts(orderType, shopInfo.shopId, 0, 0)
            .subscribe(object : ApiObserver() {

                override fun onObjectData(jsonObject: JSONObject) {
                    // A successful refresh replaces the cache with the server cart. showToast is
                    // false, so a refresh never raises the 8101–8103 toasts.
                    applyCart(jsonObject.toJavaObject(CartResp::class.java), false)
                }

                override fun onFailure(code: Int, message: String?) {
                    // Redraws the previous response before handling the code. If nothing was
                    // cached, applyCart stores null and draws nothing.
                    applyCart(cartResp, false)
                    handleErrorCode(code, message)
                }
            })
    }

    override fun clearCart() {
        // shop is null until updatePrice has run, and in that case a null shopId is sent.
        LoaderProvider.getInstance().goodsLoader.clearCart(orderType, shop?.shopId)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // 刷新价格购物车
                    shop?.let {
                        // A successful clear is followed by a full reload through updatePrice; the
                        // clear response itself is not drawn.
                        updatePrice(it, orderType)
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    // A failure goes only to the base observer: the cart is not redrawn and
                    // handleErrorCode is not called.
                    super.onFailure(code, message)
                }
            })
    }

    private fun getConsigneeAddressId(): String {
        // The as cast turns a missing entry into null, which gives an empty id. A cached value of
        // another type would throw ClassCastException.
        val takeoutInfoItem = ServiceManager.getService(CacheService::class.java)
            .getCache("key_order_takeout_info") as TakeoutInfoItem?
        return if (takeoutInfoItem != null) {
            takeoutInfoItem.consigneeAddressId
        } else {
            ""
        }
    }

    override fun updateProductCount(productItem: ProductItem, productAmount: Int) {
        // An item with no product is dropped before any log or request.
        val product = productItem.product ?: return
        if (AppEnvironment.getInstance().isDebuggable) {
            AppLogger.log("加购商品: ${productItem.product.productName}")
        }
        val addCartParam = AddCartParam()
        val userInfo = ServiceManager.getService(AccountService::class.java).getUserInfo()
        addCartParam.customerId = userInfo?.customerId
        addCartParam.shopId = shop?.shopId
        addCartParam.productId = product.productId
        // Cup and coupon start blank; a CupBean among the chosen attributes later overwrites cupId
        // with its specId.
        addCartParam.cupId = ""
        addCartParam.productCouponId = ""
        addCartParam.productAmount = productAmount
        addCartParam.modifiedTime = product.modifiedTime ?: ""
        addCartParam.attributeIds = ArrayList()
        addCartParam.specIds = ArrayList()
        addCartParam.consigneeAddressId = getConsigneeAddressId()
        val attributes = productItem.chooseAttributes
        if (attributes != null && attributes.isNotEmpty()) {
            // Each chosen value is routed by its type. Attribute beans add their attributeId, spec
            // beans add a map of specId and selectAmount, and any other type is skipped.
            for (any in attributes) {
                when (any) {
                    is MxbcProduct.CupBean -> addCartParam.cupId = any.specId
                    is MxbcProduct.ProductAttrsBeanX.ProductAttrsBean -> addCartParam.attributeIds.add(any.attributeId)
                    is MxbcProduct.ProductSpecsBean.SpecsBean -> addCartParam.specIds.add(hashMapOf("specId" to any.specId, "selectAmount" to any.selectAmount))
                }
            }
        }
        LoaderProvider.getInstance().goodsLoader.addProduct(orderType, addCartParam)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    // Passing true lets applyCart toast limit codes 8101–8103 found in the
                    // returned cart.
                    applyCart(data.toJavaObject(CartResp::class.java), true)
                }

                override fun onFailure(code: Int, message: String?) {
                    applyCart(cartResp, false)
                    handleErrorCode(code, message)
                }
            })
    }

    override fun decreaseCartProduct(cartProductItem: CartProductItem) {
        shop?.let {
            updateProductAmount(cartProductItem, it.shopId, -1)
        }
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

    override fun release() {
        view = null
    }

    override fun addComboToCart(comboProductItem: ProductItem?, comboDetail: MutableList<ProductItem>?) {
        // 套餐提交
        if (comboProductItem != null && comboDetail != null) {
            if (AppEnvironment.getInstance().isDebuggable) {
                AppLogger.log("加购套餐: ${comboProductItem.product.productName}")
            }
            val addCartParam = AddCartParam()
            val userInfo = ServiceManager.getService(AccountService::class.java).getUserInfo()
            addCartParam.customerId = userInfo?.customerId
            addCartParam.shopId = shop?.shopId
            addCartParam.productId = comboProductItem.product.productId
            addCartParam.cupId = ""
            addCartParam.productCouponId = ""
            // A chooseNumber of 0 counts as one combo, so 0 sends 1 and 3 sends 3.
            addCartParam.productAmount = if (comboProductItem.chooseNumber != 0) comboProductItem.chooseNumber else 1
            addCartParam.modifiedTime = comboProductItem.product.modifiedTime ?: ""
            addCartParam.attributeIds = ArrayList()
            addCartParam.specIds = ArrayList()
            addCartParam.consigneeAddressId = getConsigneeAddressId()
            // Each component becomes its own nested AddCartParam in comboProductDetail. Customer,
            // shop and address are set only on the outer request.
            val comboProductDetail = ArrayList<AddCartParam>()
            for (productItem in comboDetail) {
                val productParam = AddCartParam()
                productParam.productId = productItem.product.productId
                productParam.attributeIds = ArrayList()
                productParam.specIds = ArrayList()
                // 组合套餐分组商品使用所选数量
                if (productItem is ComboGroupProductItem) {
                    // Grouped combo components carry their groupId and the quantity the user
                    // picked. Fixed components send the product's own productAmount.
                    productParam.groupId = productItem.groupId
                    productParam.productAmount = productItem.chooseNumber
                } else {
                    productParam.productAmount = productItem.product.productAmount
                }
                val attributes = productItem.chooseAttributes
                if (attributes != null) {
                    for (any in attributes) {
                        when (any) {
                            is MxbcProduct.CupBean -> productParam.cupId = any.attributeId
                            is MxbcProduct.ProductAttrsBeanX.ProductAttrsBean -> productParam.attributeIds.add(any.attributeId)
                            is MxbcProduct.ProductSpecsBean.SpecsBean -> productParam.specIds.add(hashMapOf("specId" to any.specId, "selectAmount" to any.selectAmount))
                        }
                    }
                }
                comboProductDetail.add(productParam)
            }
            addCartParam.comboProductDetail = comboProductDetail
            LoaderProvider.getInstance().goodsLoader.addProduct(orderType, addCartParam)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(data: JSONObject) {
                        applyCart(data.toJavaObject(CartResp::class.java), true)
                    }

                    override fun onFailure(code: Int, message: String?) {
                        applyCart(cartResp, false)
                        handleErrorCode(code, message)
                    }
                })
        }
    }

    override fun filterCartItems(cartProductList: MutableList<IItem>, productId: String): MutableList<CartProductItem> {
        // Builds a new list of the cart lines for one productId, keeping their order. Entries that
        // are not CartProductItem are skipped, and no match gives an empty list.
        val filterList = ArrayList<CartProductItem>()
        for (item in cartProductList) {
            if (item is CartProductItem && item.product.productId == productId) {
                filterList.add(item)
            }
        }
        return filterList
    }

    /**
     * Serves both increase and decrease. The caller's productAmount (1 or -1) is sent as it is,
     * through updateProductQty, together with a description of the line rebuilt from the stored
     * cart product.
     */
    private fun updateProductAmount(cartProductItem: CartProductItem, shopId: String, productAmount: Int) {
        AppLogger.log("更新数量: ${cartProductItem.product.productName} $productAmount")
        val product = cartProductItem.product ?: return
        val addCartParam = AddCartParam()
        val userInfo = ServiceManager.getService(AccountService::class.java).getUserInfo()
        addCartParam.customerId = userInfo?.customerId
        addCartParam.shopId = shopId
        addCartParam.productId = product.productId
        addCartParam.productCouponId = ""
        addCartParam.productAmount = productAmount
        // Cart lines read productModifiedTime, whereas the menu paths read modifiedTime.
        addCartParam.modifiedTime = product.productModifiedTime ?: ""
        addCartParam.attributeIds = ArrayList()
        addCartParam.specIds = ArrayList()
        addCartParam.consigneeAddressId = getConsigneeAddressId()
        addCartParam.comboProductDetail = ArrayList()
        // A combo or grouped combo line sends a blank top-level cup and describes each component
        // from the stored comboProductDetail. A plain line sends its own cup, specs and
        // attributes.
        if (cartProductItem.product.isProductCombo || cartProductItem.product.isProductComboGroup) {
            addCartParam.cupId = ""
            if (cartProductItem.product.comboProductDetail.size > 0) {
                val comboProductDetails = cartProductItem.product.comboProductDetail
                for (productInfo in comboProductDetails) {
                    val comboItemParam = AddCartParam()
                    comboItemParam.productId = productInfo.productId
                    comboItemParam.productAmount = productInfo.productAmount
                    comboItemParam.groupId = productInfo.groupId
                    // A null cup id becomes blank, and null spec or attribute lists leave the
                    // lists empty.
                    comboItemParam.cupId = productInfo.cupId ?: ""
                    comboItemParam.attributeIds = ArrayList()
                    comboItemParam.specIds = ArrayList()
                    productInfo.specs?.forEach { bean ->
                        comboItemParam.specIds.add(hashMapOf("specId" to bean.specId, "selectAmount" to bean.selectAmount))
                    }
                    productInfo.attrs?.forEach { bean ->
                        comboItemParam.attributeIds.add(bean.attributeId)
                    }
                    addCartParam.comboProductDetail.add(comboItemParam)
                }
            }
        } else {
            addCartParam.cupId = product.cupId ?: ""
            product.specs?.forEach { bean ->
                addCartParam.specIds.add(hashMapOf("specId" to bean.specId, "selectAmount" to bean.selectAmount))
            }
            product.attrs?.forEach { bean ->
                addCartParam.attributeIds.add(bean.attributeId)
            }
        }
        LoaderProvider.getInstance().goodsLoader.updateProductQty(orderType, addCartParam)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    applyCart(data.toJavaObject(CartResp::class.java), true)
                }

                override fun onFailure(code: Int, message: String?) {
                    applyCart(cartResp, false)
                    handleErrorCode(code, message)
                }
            })
    }

    private fun applyCart(resp: CartResp?, showToast: Boolean) {
        // The cache is overwritten even with null, so a failure before any successful load leaves
        // confirmOrder with nothing to send.
        this.cartResp = resp
        resp?.let { nonNullResp ->
            val mxbcProductItems = ArrayList<IItem>()
            // The count shown is the sum of line quantities, not the number of lines: lines of 2
            // and 3 give 5.
            var amount = 0
            val products = nonNullResp.products
            if (products != null && products.isNotEmpty()) {
                for (product in products) {
                    val productItem = CartProductItem()
                    productItem.product = product
                    amount += product.productAmount
                    mxbcProductItems.add(productItem)
                }
            }
            // The current shop is attached to the response before the view receives it.
            nonNullResp.mxbcShop = shop
            view?.showCartData(nonNullResp)
            view?.showTip(nonNullResp.discountDesc)
            view?.showCartItems(mxbcProductItems)
            // Only a canBeDelivered value of 1 shows the cart as deliverable.
            view?.showCart(nonNullResp, amount, (nonNullResp.canBeDelivered == 1))
            // 标注加购异常
            if (showToast) {
                val errorCode = nonNullResp.errorCode
                // 8101 and 8103 share one message and 8102 has its own. Any other code shows
                // nothing.
                when (errorCode) {
                    8101 -> {
                        ToastUtils.show("超出购买上限，超出部分已恢复原价")
                    }
                    8102 -> {
                        ToastUtils.show("活动最大参与数量已满，恢复原价")
                    }
                    8103 -> {
                        ToastUtils.show("超出购买上限，超出部分已恢复原价")
                    }
                }
            }
        }
    }

    /**
     * Codes not listed here are ignored, with no toast. 6101–6106 and 6210–6211 pass the code to
     * showErrorCodeTip and toast the server message.
     */
    private fun handleErrorCode(errorCode: Int, message: String?) {
        when (errorCode) {
            6101, 6102, 6103, 6104, 6105, 6106 -> {
                view?.showErrorCodeTip(errorCode)
                ToastUtils.show(message)
            }
            6210, 6211 -> {
                view?.showErrorCodeTip(errorCode)
                ToastUtils.show(message)
            }
            // These codes clear the view, reload the cart for the stored shop and then report the
            // error. 8008 does the same without showEmpty.
            8002, 8003, 8004, 8005, 8006, 8007 -> {
                view?.showEmpty()
                shop?.let {
                    // 刷新购物车展示
                    updatePrice(it, orderType)
                }
                view?.showError(errorCode, message)
            }
            8008 -> {
                shop?.let {
                    updatePrice(it, orderType)
                }
                view?.showError(errorCode, message)
            }
        }
    }

    override fun increaseCartProduct(cartProductItem: CartProductItem) {
        shop?.let {
            // Mirror of decreaseCartProduct with 1. It does nothing until updatePrice has stored a
            // shop.
            updateProductAmount(cartProductItem, it.shopId, 1)
        }
    }

    override fun confirmOrder() {
        // Copies the fields into locals so the null checks hold. Nothing happens unless a cart
        // response has been cached and a shop set.
        val resp = cartResp
        val mxbcShop = shop
        if (resp != null && mxbcShop != null) {
            // The cached response itself is mutated with the current shop and order type before it
            // goes to the pay page.
            resp.mxbcShop = mxbcShop
            resp.orderType = orderType
            view?.openPayPage(resp)
        }
    }
}
