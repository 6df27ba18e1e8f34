/*
 * Loads the products behind a list of coupon items and shows the details of one selected product
 * as list items. loadCouponProducts sends every product id to the goods loader, replaces
 * productList with the response, and selects the product whose id matches the item at the given
 * index. selectProduct rebuilds the shared itemList from that product: a head item holding all
 * products and the chosen position, a title, one detail item per coupon rule, a tip with the
 * remark, and a pay type item. attachView sets the view and release clears it.
 */
package com.elsazo.luckycup.module.order.menu.coupon.group

import com.alibaba.fastjson.JSONArray
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupDetailItem
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupHeadItem
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupTipItem
import com.elsazo.luckycup.module.order.menu.coupon.model.CouponGroupTitleItem
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.item.PayTypeItem
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper

class CouponGroupPresenter : ICouponGroupPresenter {

    // 商品列表
    private var productList: MutableList<MxbcProduct> = mutableListOf()

    // 数据列表
    private var itemList = mutableListOf<IItem>()

    private var view: CouponDetailView? = null

    /**
     * One head item instance is reused across selections; only its heads and position change.
     */
    private val headItem: CouponGroupHeadItem = CouponGroupHeadItem()

    override fun selectProduct(position: Int) {
        // Any exception, such as a position out of range or a null value, goes to the catch block.
        // That block shows the partly rebuilt list with a status-changed message.
        try {
            // itemList is cleared and refilled, so the view receives the same list object on every
            // selection.
            itemList.clear()
            itemList.add(headItem)
            headItem.heads = productList
            headItem.position = position
            itemList.add(CouponGroupTitleItem())
            productList[position].giftPack.couponRule.forEach { vo ->
                itemList.add(CouponGroupDetailItem(vo))
            }
            itemList.add(CouponGroupTipItem(productList[position].giftPack.remark))
            itemList.add(PayTypeItem())
            view?.showItems(itemList)
            view?.showProduct(productList[position])
        } catch (e: Exception) {
            view?.showItems(itemList)
            view?.showMessage("商品状态变更")
        }
    }

    override fun release() {
        view = null
    }

    /**
     * Returns 0 when the list is empty or no id matches, so the first product gets selected; for
     * example, ids [a, b] searched for c gives 0.
     */
    private fun indexOfProduct(list: List<MxbcProduct>, productId: String): Int {
        if (list.isNotEmpty())
            for (i in list.indices) {
                if (list[i].productId == productId)
                    return i
            }
        return 0
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is CouponDetailView) {
            this.view = iBaseView
        }
    }

    override fun loadCouponProducts(couponList: MutableList<ProductItem>, shopId: String, index: Int) {
        // An index at or past the end returns before any request is made.
        if (index >= couponList.size) return
        val productIdList = mutableListOf<String>()
        // The selected id is captured now so that the product can be found in the response by id
        // rather than by position.
        val selectProductId = couponList[index].product.productId
        couponList.forEach { couponVo ->
            productIdList.add(couponVo.product.productId)
        }
        LoaderProvider.getInstance().goodsLoader.queryProducts(
                shopId, productIdList)
                .subscribe(object : ApiObserver() {

                    override fun onFailure(code: Int, message: String?) {
                        view?.showMessage(message)
                    }

                    override fun onArrayData(jsonArray: JSONArray) {
                        val tempList: MutableList<MxbcProduct> =
                                jsonArray.toJavaList(MxbcProduct::class.java)
                        // An empty result only shows a message and leaves productList and the
                        // shown items as they were.
                        if (tempList.isEmpty()) {
                            // 优惠券商品变更
                            view?.showMessage("商品状态变更")
                        } else {
                            // The list contents are replaced in place because headItem.heads
                            // refers to this same list object.
                            productList.clear()
                            productList.addAll(tempList)
                            val productIndex = indexOfProduct(productList, selectProductId)
                            selectProduct(productIndex)
                        }
                    }

                })
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }
}
