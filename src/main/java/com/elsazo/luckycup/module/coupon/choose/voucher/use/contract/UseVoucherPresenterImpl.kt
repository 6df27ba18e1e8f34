/*
 * Splits a cart into one voucher row per product unit and later collects the chosen coupon codes
 * back into one entry per cart product. showCartResult rebuilds the rows and hands them to the
 * attached VoucherItemsView. buildSelectedVouchers then walks those rows and groups the codes by
 * cartProductViewId. The view is only reached while one is attached, since release clears it.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.use.contract

import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem
import com.elsazo.luckycup.module.order.menu.model.CartProduct
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.model.SelectedVoucherList
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper

class UseVoucherPresenterImpl : UseVoucherPresenter {

    private var view: VoucherItemsView? = null
    /**
     * Rebuilt from scratch by each showCartResult call; getItems returns this same list, not a
     * copy.
     */
    private val items = mutableListOf<IItem>()
    private val selectedVouchers = mutableListOf<SelectedVoucherList>()

    override fun release() {
        view = null
    }

    override fun attachView(v: BaseView) {
        if (v is VoucherItemsView) {
            view = v
        }
    }

    override fun getItems(): List<IItem> {
        return items
    }

    /**
     * Returns the presenter's own list, which is cleared and refilled on the next call, so a
     * caller holding an earlier result sees it change.
     */
    override fun buildSelectedVouchers(productItems: MutableList<IItem>): List<SelectedVoucherList> {
        selectedVouchers.clear()
        for (productItem in productItems) {
            if (productItem is UseVoucherProductItem) {
                val couponCodeList = mutableListOf<String>()
                productItem.selectedVoucher?.let {
                    couponCodeList.add(it.couponCode)
                }
                // Only rows with a chosen voucher produce an entry; couponCodeList holds at most
                // one code at this point.
                if (couponCodeList.size > 0) {
                    val cartProductViewId = productItem.product.cartProductViewId
                    // Units of the same product merge into one entry: two units of product A with
                    // codes c1 and c2 give a single SelectedVoucherList for A holding [c1, c2].
                    if (containsCartProduct(cartProductViewId, this.selectedVouchers)) {
                        this.selectedVouchers.forEach {
                            if (it.cartProductViewId == productItem.product.cartProductViewId) {
                                it.couponCodeList.addAll(couponCodeList)
                            }
                        }
                    } else {
                        val selectedVoucherListItem = SelectedVoucherList(productItem.product.cartProductViewId, couponCodeList)
                        this.selectedVouchers.add(selectedVoucherListItem)
                    }
                }
            }
        }
        return selectedVouchers
    }

    override fun showCartResult(cartResp: CartResp, isFromSelected: Boolean) {
        items.clear()
        // One item per unit, so each unit can carry its own voucher
        cartResp.products?.forEach { product ->
            var productAmount = product.productAmount
            // An amount of 3 yields rows with sameProductIndex 0, 1 and 2; an amount of 1, 0 or
            // below yields a single row with index 0.
            if (productAmount > 1) {
                for (i in 0 until productAmount) {
                    items.add(createItem(i, product, isFromSelected))
                }
            } else {
                items.add(createItem(0, product, isFromSelected))
            }
        }
        view?.showItems(items)
    }

    private fun createItem(sameProductIndex: Int, product: CartProduct, isFromSelected: Boolean): UseVoucherProductItem {
        val item = UseVoucherProductItem()
        item.product = product
        item.sameProductIndex = sameProductIndex

        // When restoring a previous selection, unit i takes the i-th saved voucher, so 3 units
        // with 2 saved vouchers leave the third unit without one.
        if (isFromSelected && product.productVoucherList != null && sameProductIndex < product.productVoucherList.size) {
            item.selectedVoucher = product.productVoucherList[sameProductIndex]
        }
        return item
    }

    private fun containsCartProduct(viewId: String, itemList: List<SelectedVoucherList>): Boolean {
        itemList.forEach {
            if (it.cartProductViewId == viewId) {
                return true
            }
        }
        return false
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }
}
