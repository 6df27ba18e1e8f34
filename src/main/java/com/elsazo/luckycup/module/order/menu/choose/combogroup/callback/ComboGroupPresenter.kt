/*
 * Keeps the running selection for a combo group and reports counts and prices to the view after
 * each change. setComboProduct fixes the combo whose productPrice is the base price; addItem and
 * removeItem merge, count up or count down entries that match on product and on attribute ids in
 * order. After each change the count is written back onto the row passed in, and
 * onSelectionChanged receives the total count, the live selection list and both prices. The view
 * is set only by attachView with a ComboGroupListCallback and cleared by release.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.callback

import com.elsazo.luckycup.module.model.GoodsAttribute
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper

class ComboGroupPresenter : IComboGroupPresenter {

    private var view: ComboGroupListCallback? = null

    private var selectedItem: ProductItem? = null

    private val selectedItems = ArrayList<ComboGroupProductItem>()

    private val totalPrice: Int
        get() {
            var totalPrice = 0
            totalPrice += selectedItem?.product?.productPrice ?: 0

            selectedItems.forEach {
                val price = it.product.detailRaisePrice + it.specPrice
                totalPrice += it.chooseNumber * price
            }

            return totalPrice
        }

    private val basePrice: Int
        get() {
            return selectedItem?.product?.productPrice ?: 0
        }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is ComboGroupListCallback) {
            view = iBaseView
        }
    }

    override fun clearSelection() {
        // Counts are zeroed before the list is emptied, so row objects still held elsewhere show
        // 0.
        selectedItems.forEach {
            it.chooseNumber = 0
        }
        selectedItems.clear()
        view?.onSelectionChanged(0, selectedItems, basePrice, totalPrice)
    }

    override fun release() {
        view = null
    }

    override fun setComboProduct(productItem: ProductItem?) {
        this.selectedItem = productItem
        view?.onSelectionChanged(0, selectedItems, basePrice, totalPrice)
    }

    override fun addItem(productItem: ComboGroupProductItem, cloneNew: Boolean) {
        // With cloneNew the stored entry is a copy, so later count changes on it do not touch the
        // passed row until the write-back below.
        val item = if (cloneNew) {
            productItem.clone() as ComboGroupProductItem
        } else {
            productItem
        }

        val selected = ArrayList<ComboGroupProductItem>()

        selectedItems.forEach {
            if (item.product == it.product) {
                selected.add(it)
            }
        }

        if (selected.isNotEmpty()) {
            // 判断是否产品属性有相同的
            var newSelected = false

            // Each existing entry with the same product and attribute ids gains one; only if none
            // matches is the item added with a count of 1.
            selected.forEach {
                if (isSameAttributes(it.chooseAttributes, item.chooseAttributes)) {
                    it.chooseNumber = it.chooseNumber + 1
                    newSelected = true
                }
            }

            if (!newSelected) {
                item.chooseNumber = 1
                selectedItems.add(item)
            }

        } else {
            item.chooseNumber = 1
            selectedItems.add(item)
        }

        var total = 0
        var current = 0
        // Total counts every entry; current adds up the entries sharing the passed row's uuid and
        // becomes that row's displayed count.
        selectedItems.forEach {
            total += it.chooseNumber

            if (productItem.uuid == it.uuid) {
                current += it.chooseNumber
            }
        }
        productItem.chooseNumber = current

        view?.onItemCountChanged(productItem)
        view?.onSelectionChanged(total, selectedItems, basePrice, totalPrice)
    }

    override fun removeItem(productItem: ComboGroupProductItem) {
        var removeProductItem: ComboGroupProductItem? = null

        // The loop keeps overwriting, so the last matching entry is the one decremented.
        selectedItems.forEach {
            if (it.product == productItem.product
                    && isSameAttributes(it.chooseAttributes, productItem.chooseAttributes)) {
                removeProductItem = it
            }
        }

        if (removeProductItem != null) {
            removeProductItem!!.chooseNumber = removeProductItem!!.chooseNumber - 1
            // An entry reaching 0 is removed; with no match nothing changes, yet the counts are
            // still recomputed and reported.
            if (removeProductItem!!.chooseNumber == 0) {
                selectedItems.remove(removeProductItem)
            }
        }

        var total = 0
        var current = 0
        selectedItems.forEach {
            total += it.chooseNumber

            if (it.uuid == productItem.uuid) {
                current += it.chooseNumber
            }
        }
        productItem.chooseNumber = current

        view?.onItemCountChanged(productItem)
        view?.onSelectionChanged(total, selectedItems, basePrice, totalPrice)
    }

    private fun isSameAttributes(attributes: List<GoodsAttribute>, target: List<GoodsAttribute>): Boolean {
        // Order matters: [A, B] against [B, A] is false, while two empty lists are equal.
        if (attributes.size == target.size) {
            attributes.forEachIndexed { index, item ->
                if (item.attributeId != target[index].attributeId) {
                    return false
                }
            }
        } else {
            return false
        }

        return true
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

}
