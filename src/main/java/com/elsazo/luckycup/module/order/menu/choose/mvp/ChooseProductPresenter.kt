/*
 * Submits a chosen product or combo to the cart through the goods loader and hands the resulting
 * cart to the attached ChooseView. Each submit builds one AddCartParam, and a combo nests its
 * sub-products in comboProductDetail. The request carries the shop id, order type and the cached
 * takeout consignee address id. On success the shop is attached to the cart, the params are cached
 * under buyNowProducts and the view is notified. The takeout info is read once at construction, so
 * this instance does not see later cache changes.
 */
package com.elsazo.luckycup.module.order.menu.choose.mvp

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct.CupBean
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct.ProductAttrsBeanX.ProductAttrsBean
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct.ProductSpecsBean.SpecsBean
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem
import com.elsazo.luckycup.module.order.menu.param.AddCartParam
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

class ChooseProductPresenter : ChoosePresenter {

    private var view: ChooseView? = null
    /**
     * Null when no takeout info is cached, and then a null consignee address id is sent.
     */
    private var takeoutInfo: TakeoutInfoItem? = null

    init {
        takeoutInfo =
            ServiceManager.getService(CacheService::class.java).getCache("key_order_takeout_info") as TakeoutInfoItem?
    }

    /**
     * After release, pending callbacks still run but reach no view.
     */
    override fun release() {
        view = null
    }

    /**
     * Any other BaseView is ignored and leaves the previous view in place.
     */
    override fun attachView(view: BaseView) {
        if (view is ChooseView) {
            this.view = view
        }
    }

    /**
     * Returns silently, with no view callback, when product or shopInfo is null.
     */
    override fun submitProduct(product: ProductItem?, shopInfo: ShopInfo?, orderType: Int) {
        if (product == null) {
            return
        }
        if (shopInfo == null) {
            return
        }
        val cartParams = buildCartParams(product, shopInfo)
        LoaderProvider.getInstance().goodsLoader
            .submitCart(shopInfo.shopId, orderType, takeoutInfo?.consigneeAddressId, cartParams)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    val cart = data.toJavaObject(CartResp::class.java)
                    // A null parse result ends here without any view callback.
                    if (cart != null) {
                        cart.mxbcShop = shopInfo
                        // The sent params, not the cart, are cached under buyNowProducts.
                        ServiceManager.getService(CacheService::class.java)
                            .saveCache("buyNowProducts", cartParams)
                        view?.onCartSubmitted(cart)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Codes 6101-6106 are reported apart from other errors
                    when (code) {
                        6101,
                        6102,
                        6103,
                        6104,
                        6105,
                        6106
                        -> {
                            view?.onRequestFailed(code, msg)
                        }
                        else -> {
                            view?.showMessage(code, msg)
                        }
                    }
                }
            })
    }

    override fun submitCombo(
        product: ProductItem?,
        subProducts: MutableList<ProductItem>?,
        shopInfo: ShopInfo?,
        orderType: Int
    ) {
        // Only product is checked here, so shopInfo must be non-null for the shopInfo!! below.
        if (product == null) {
            return
        }
        val mxbcProduct = product.product

        val cartParams = buildComboCartParams(mxbcProduct, subProducts, shopInfo)

        LoaderProvider.getInstance().goodsLoader
            .submitCart(shopInfo!!.shopId, orderType, takeoutInfo?.consigneeAddressId, cartParams)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    val cart = data.toJavaObject(CartResp::class.java)
                    if (cart != null) {
                        cart.mxbcShop = shopInfo
                        ServiceManager.getService(CacheService::class.java)
                            .saveCache("buyNowProducts", cartParams)
                        view?.onCartSubmitted(cart)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Codes 6101-6106 are reported apart from other errors
                    when (code) {
                        6101,
                        6102,
                        6103,
                        6104,
                        6105,
                        6106
                        -> {
                            view?.onRequestFailed(code, msg)
                        }
                        else -> {
                            view?.showMessage(code, msg)
                        }
                    }
                }
            })
    }

    /**
     * Builds a one-element list for a single product. The customer id comes from the logged-in
     * account, and the chosen options are sorted by their runtime type.
     */
    private fun buildCartParams(product: ProductItem?, shopInfo: ShopInfo?): List<AddCartParam> {
        val list = mutableListOf<AddCartParam>()
        val cartParam = AddCartParam()
        cartParam.customerId = ServiceManager.getService(AccountService::class.java).userInfo?.customerId
        cartParam.shopId = shopInfo?.shopId
        cartParam.productId = product?.product?.productId
        // Empty strings are defaults, and a chosen cup replaces cupId below.
        cartParam.cupId = ""
        cartParam.productCouponId = ""
        // A chooseNumber of 0 is sent as 1, so 0 gives 1 and 3 gives 3. A null product would reach
        // the !!, but submitProduct checks for it first.
        cartParam.productAmount = if (product?.chooseNumber == 0) 1 else product?.chooseNumber!!
        cartParam.modifiedTime = product?.product?.modifiedTime ?: ""
        cartParam.attributeIds = mutableListOf()
        cartParam.specIds = mutableListOf()
        // A cup choice sets cupId, so the last CupBean wins. Spec choices become
        // specId/selectAmount maps, attribute choices add their ids, and other types are ignored.
        product?.chooseAttributes?.apply {
            if (isNotEmpty()) {
                forEach { attribute ->
                    when (attribute) {
                        is CupBean -> {
                            cartParam.cupId = attribute.specId
                        }
                        is SpecsBean -> {
                            val map = HashMap<String, Any>()
                            map["specId"] = attribute.specId
                            map["selectAmount"] = attribute.selectAmount
                            cartParam.specIds.add(map)
                        }
                        is ProductAttrsBean -> {
                            cartParam.attributeIds.add(attribute.attributeId)
                        }
                    }
                }
            }
        }
        list.add(cartParam)
        return list
    }

    /**
     * Builds one parent AddCartParam for the combo and lists the chosen sub-products in
     * comboProductDetail. The sub-entries carry no customer or shop id.
     */
    private fun buildComboCartParams(
        product: MxbcProduct,
        subProducts: MutableList<ProductItem>?,
        shopInfo: ShopInfo?
    ): List<AddCartParam> {
        val cartParam = AddCartParam()
        cartParam.customerId = ServiceManager.getService(AccountService::class.java).userInfo?.customerId
        cartParam.shopId = shopInfo?.shopId
        cartParam.productId = product.productId
        cartParam.cupId = ""
        cartParam.productCouponId = ""
        // The amount comes from the product model rather than chooseNumber, and 0 becomes 1.
        cartParam.productAmount = if (product.productAmount == 0) 1 else product.productAmount
        cartParam.modifiedTime = product.modifiedTime ?: ""
        cartParam.attributeIds = mutableListOf()
        cartParam.specIds = mutableListOf()

        val comboProductDetail = mutableListOf<AddCartParam>()

        // A null or empty subProducts leaves comboProductDetail as an empty list.
        subProducts?.apply {
            if (isEmpty()) {
                return@apply
            }
            forEach {
                val subCartParam = AddCartParam()
                subCartParam.productId = it.product.productId
                // Sub amounts are sent unchanged, so 0 is not raised to 1 here.
                subCartParam.productAmount = it.chooseNumber
                subCartParam.attributeIds = mutableListOf()
                subCartParam.specIds = mutableListOf()
                // Options are sorted the same way as in buildCartParams.
                it.chooseAttributes?.forEach { attribute ->
                    when (attribute) {
                        is CupBean -> {
                            subCartParam.cupId = attribute.specId
                        }
                        is SpecsBean -> {
                            val map = HashMap<String, Any>()
                            map["specId"] = attribute.specId
                            map["selectAmount"] = attribute.selectAmount
                            subCartParam.specIds.add(map)
                        }
                        is ProductAttrsBean -> {
                            subCartParam.attributeIds.add(attribute.attributeId)
                        }
                    }
                }
                comboProductDetail.add(subCartParam)
            }
        }
        cartParam.comboProductDetail = comboProductDetail

        return mutableListOf(cartParam)
    }
}
