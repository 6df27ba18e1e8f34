/*
 * Handles the voucher choice for one product line: it fetches the vouchers for that line, flags
 * them, and writes the pick back onto the shared product items. A line is identified by both
 * cartProductViewId and sameProductIndex. loadVouchers must run before selectCoupon, which
 * dereferences selectedItem with !!. The product list is kept by reference, so edits to
 * selectedVoucher are visible to the caller that passed it in and through getItems.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list.contract

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.choose.voucher.list.model.VoucherCouponItem
import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem
import com.elsazo.luckycup.module.order.menu.model.CartProduct
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.model.Coupon
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.luckycup.network.loader.ICouponLoader
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import java.util.Collections

class VoucherListPresenterImpl : VoucherListPresenter {
    private var view: VoucherListView? = null
    private var couponItems: MutableList<IItem> = ArrayList()
    private var productItems: List<IItem> = ArrayList()
    /**
     * Several items can share a cartProductViewId, so a line only matches when its
     * sameProductIndex matches too.
     */
    private var selectedItem: UseVoucherProductItem? = null
    override fun register() {
        PresenterHelper.register(this)
    }

    override fun release() {
        view = null
    }

    override fun getItems(): List<IItem> {
        return productItems
    }

    override fun clearSelection() {
        for (iItem in productItems) {
            if (iItem is UseVoucherProductItem) {
                val cartProductViewId = iItem.product.cartProductViewId
                // Before any loadVouchers, productViewId is null, so only items whose own id is
                // null can match.
                val productViewId = selectedItem?.product?.cartProductViewId
                if (cartProductViewId == productViewId) {
                    val sameProductIndex = iItem.sameProductIndex
                    if (sameProductIndex == selectedItem?.sameProductIndex) {
                        iItem.selectedVoucher = null
                    }
                }
            }
        }
    }

    override fun attachView(baseView: BaseView) {
        if (baseView is VoucherListView) {
            this.view = baseView
        }
    }

    override fun loadVouchers(
        cartResp: CartResp,
        productList: List<IItem>,
        selectProductItem: UseVoucherProductItem
    ) {
        couponItems.clear()
        productItems = productList
        this.selectedItem = selectProductItem
        // The preview request describes only the selected product, with its original price used
        // both as the item price and as the order amount.
        val goodItems: MutableList<ICouponLoader.GoodsItem> = ArrayList()
        val goodsItem = ICouponLoader.GoodsItem()
        goodsItem.goodsId = selectProductItem.product.productId
        goodsItem.originPrice = selectProductItem.product.originPrice
        goodItems.add(goodsItem)
        val observable = LoaderProvider.getInstance().couponLoader.previewCoupons(
            cartResp.shopId,
            cartResp.couponCallbackInfo, goodsItem.originPrice.toDouble(), goodItems,
            cartResp.orderType, 1
        )
        observable.subscribe(object : ApiObserver() {
            override fun onObjectData(jsonObject: JSONObject) {
                loadProductCoupons(jsonObject, productList, selectProductItem)
            }

            override fun onFailure(errorCode: Int, message: String?) {
                // A failed request shows the empty view, and couponItems stays cleared from the
                // step above.
                view?.showEmptyView()
            }
        })
    }

    override fun selectCoupon(coupon: Coupon) {
        for (iItem in productItems) {
            if (iItem is UseVoucherProductItem) {
                // Any line already holding this code is released first, and then the selected line
                // receives it in the same pass. A voucher code therefore ends up on at most the
                // selected line among these items.
                if (iItem.selectedVoucher != null && iItem.selectedVoucher.couponCode == coupon.couponCode) {
                    iItem.selectedVoucher = null
                }
            }
            if (iItem is UseVoucherProductItem) {
                if (iItem.product.cartProductViewId == selectedItem!!.product.cartProductViewId) {
                    val sameProductIndex = iItem.sameProductIndex
                    if (sameProductIndex == selectedItem!!.sameProductIndex) {
                        // The new ProductVoucherVo copies only the code, the displayed original
                        // price and the name from the coupon.
                        iItem.selectedVoucher = toVoucherVo(coupon)
                    }
                }
            }
        }
    }

    private fun toVoucherVo(coupon: Coupon): CartProduct.ProductVoucherVo {
        val vo = CartProduct.ProductVoucherVo()
        vo.couponCode = coupon.couponCode
        vo.priceOriginalShow = coupon.priceOriginalShow
        vo.couponName = coupon.couponName
        return vo
    }

    private fun loadProductCoupons(
        jsonObject: JSONObject,
        list: List<IItem>,
        item: UseVoucherProductItem
    ) {
        // A response without productCoupons changes nothing on screen: neither the list nor the
        // empty view is shown.
        if (jsonObject.containsKey("productCoupons")) {
            val array = jsonObject.getJSONArray("productCoupons")
            val coupons = array.toJavaList(Coupon::class.java)
            if (coupons != null && coupons.isNotEmpty()) {
                couponItems.clear()
                for (coupon in coupons) {
                    val couponItem = VoucherCouponItem(coupon)
                    // isUsing marks the voucher already on the line being edited.
                    if (item.selectedVoucher != null && item.selectedVoucher.couponCode == coupon.couponCode) {
                        couponItem.isUsing = true
                    }
                    for (iItem in list) {
                        if (iItem is UseVoucherProductItem) {
                            // isUsed marks a voucher held by some other line. The !isUsing check
                            // is needed because the selected line is also in list. For example, V1
                            // on the selected line and V2 on another line give V1 isUsing and V2
                            // isUsed.
                            if (iItem.selectedVoucher != null && iItem.selectedVoucher.couponCode == coupon.couponCode && !couponItem.isUsing) {
                                couponItem.isUsed = true
                            }
                        }
                    }
                    couponItems.add(couponItem)
                }
                // Sorted order is isUsing first, then free vouchers, then isUsed, with ties kept
                // in response order. For example, [V3 free, V2 used, V1 using] becomes [V1, V3,
                // V2].
                Collections.sort(couponItems, VoucherCouponComparator())
                view?.showVouchers(couponItems)
            } else {
                view?.showEmptyView()
            }
        }
    }

    // Voucher in use by the selected product first, vouchers taken by other products last
    private class VoucherCouponComparator : Comparator<IItem> {
        /**
         * isUsed is checked before isUsing, so an item flagged both ways would still sort last.
         * Non-voucher items compare equal to everything.
         */
        override fun compare(o1: IItem?, o2: IItem?): Int {
            if (o1 is VoucherCouponItem && o2 is VoucherCouponItem) {
                if (o1.isUsed && o2.isUsed) {
                    return 0
                }
                if (o1.isUsed) {
                    return 1
                }
                if (o2.isUsed) {
                    return -1
                }
                if (o1.isUsing && o2.isUsing) {
                    return 0
                }
                if (o1.isUsing) {
                    return -1
                }
                if (o2.isUsing) {
                    return 1
                }
            }
            return 0
        }
    }
}
