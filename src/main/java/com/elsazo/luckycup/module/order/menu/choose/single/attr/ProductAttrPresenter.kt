/*
 * Builds the item list for the single-product choose screen and gives it to a TasteContract view
 * in two passes. onProductSelected first shows the image, header and attribute items built from
 * the product alone. It then requests the product detail, appends a detail or tail item, and shows
 * the list again together with the stored favourite taste. The attribute item is kept in a field
 * so the response callback can set its customTaste. attachView must receive a TasteContract before
 * any items reach a view, and release clears it.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.attr

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.coupon.mine.model.TailItem
import com.elsazo.luckycup.module.model.GoodsAttributeGroup
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.menu.choose.single.item.OrderProductDetailItem
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductAttrItem
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductHeaderItem
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductImageItem
import com.elsazo.luckycup.module.order.menu.choose.single.model.ProductDetail
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager

class ProductAttrPresenter : ProductSelectContract {

    /**
     * Stays null unless attachView got a TasteContract; every view call uses ?., so results that
     * arrive after release are dropped.
     */
    private var view: TasteContract? = null

    /**
     * Set only when the product has at least one attribute group; otherwise it keeps whatever
     * value it held before.
     */
    private var attrItem: ProductAttrItem? = null

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is TasteContract) {
            this.view = iBaseView
        }
    }

    /**
     * Shows the header items at once, then shows the same list again with the detail item appended
     * when the request returns. The image item is added only when showProductImage is true.
     */
    override fun onProductSelected(shop: ShopInfo, productItem: ProductItem, showProductImage: Boolean) {
        val itemList = mutableListOf<IItem>()

        // 大图
        if (showProductImage) itemList.add(ProductImageItem().apply {
            productImg = productItem.product.productImg
        })

        // 标题
        itemList.add(ProductHeaderItem().apply {
            productTitle = productItem.product.productName
            goodsLabel = productItem.product.label
            productDesc = productItem.product.productDesc
        })
        // 商品属性
        val attributeList: List<GoodsAttributeGroup> = buildAttributes(productItem.product)
        // No attribute item is added when the product has no cups, no productAttrs and no spec
        // with maxSelect of at least 1.
        if (attributeList.isNotEmpty()) {
            attrItem = ProductAttrItem().apply {
                this.productId = productItem.product.productId
                this.productAttributeGroups = attributeList
                this.setProductPrice(productItem.product.productPrice)
                this.setOriginPrice(productItem.product.originPrice)
                // Previously chosen attributes, when present, are carried into the item so the
                // earlier selection is restored.
                productItem.chooseAttributes?.let {
                    this.selectAttributes = it
                }
            }
            itemList.add(attrItem!!)
        }
        // This first display happens before the request, so the header and attributes appear
        // without waiting for the network.
        view?.showItems(itemList)
        LoaderProvider.getInstance().goodsLoader
                .getProductDetail(
                        productItem.orderType, productItem.product.productId,
                        shop.shopId)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        val menuData = jsonObject.toJavaObject(ProductDetail::class.java)
                        if (menuData != null) {
                            // The favourite taste is read from preferences under the key
                            // productAttributeCollect plus the product id, for example
                            // productAttributeCollect123 for id 123.
                            attrItem?.customTaste =
                                    ServiceManager.getService(PreferenceService::class.java)
                                            .getProperty("productAttributeCollect" + productItem.product.productId, null)
                            itemList.add(OrderProductDetailItem(menuData))
                        } else {
                            itemList.add(TailItem())
                        }
                        // The same list object is extended and shown again, so the first-pass
                        // items stay at the top.
                        view?.showItems(itemList)
                        view?.showFavouriteTaste(attrItem?.customTaste)
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // On failure only a toast appears, and the first-pass list stays on screen
                        // without a detail or tail item.
                        ToastUtils.show(message)
                    }
                })
    }

    /**
     * Groups come out in a fixed order: the cup group first, then productAttrs, then the specs in
     * their given order.
     */
    private fun buildAttributes(product: MxbcProduct): List<GoodsAttributeGroup> {
        val attributeList = mutableListOf<GoodsAttributeGroup>()
        if (product.cups != null && product.cups.size > 0) {
            attributeList.add(CupAttrGroup(product))
        }

        if (product.productAttrs != null && product.productAttrs.size > 0) {
            attributeList.addAll(product.productAttrs)
        }
        if (product.productSpecs != null && product.productSpecs.size > 0) {
            for (spec in product.productSpecs) {
                // A spec with exactly one required choice is wrapped as single-choice. Other specs
                // with maxSelect of at least 1 are added as they are, and specs with maxSelect
                // below 1 are dropped. For example, min 1 and max 1 gives a SpecAttrGroup, min 0
                // and max 3 adds the spec itself, and max 0 is skipped.
                if (spec.maxSelect == 1 && spec.minSelect == 1) {
                    attributeList.add(SpecAttrGroup(spec))
                } else if (spec.maxSelect >= 1){
                    attributeList.add(spec)
                }
            }
        }
        return attributeList
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }
}
