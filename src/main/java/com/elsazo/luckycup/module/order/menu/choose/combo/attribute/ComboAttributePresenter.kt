/*
 * Builds the item list for a combo's attribute-choosing screen and checks whether the chosen specs
 * meet each group's minimum. setAttributeCallback receives the selected combo, adds a header and
 * an info item, then one product row per unit of each combo product, each pre-filled by
 * buildDefaultAttributes, and pushes the list to the attached view. filterProducts and
 * isSelectionSatisfied then return the rows whose required spec groups are still short. The view
 * is only set when attachView gets a ComboItemsView, and release clears it, so later updates are
 * dropped.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.attribute

import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.model.GoodsAttribute
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService
import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboInfoItem
import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboProductItem
import com.elsazo.luckycup.module.order.menu.choose.combo.model.HeaderImageItem
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChooseView
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager

class ComboAttributePresenter : ComboChooseCallback{
    private var view: ComboItemsView? = null
    private var selectHolder: ProductChooseAttributeService.SelectHolder? = null

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is ComboItemsView) {
            view = iBaseView
        }
        if (iBaseView is ChooseView) {

        }
    }

    override fun release() {
        view = null
    }

    /**
     * 找出有必选规格、且所选规格未满足最小选择数量的商品。
     */
    override fun filterProducts(list: List<ProductItem>?): List<ProductItem> {
        val items = ArrayList<ProductItem>()
        list?.forEach {
            val specs = it.product.productSpecs
            specs?.forEach { s ->
                if (s.minSelect > 0) {
                    if (!isSelectionSatisfied(it.chooseAttributes, s.specs, s.minSelect)) {
                        if (!items.contains(it)) {
                            items.add(it)
                        }
                    }
                }
            }
        }
        return items
    }

    override fun setAttributeCallback(holder: ProductChooseAttributeService.SelectHolder?) {
        // A null holder leaves the stored holder and the view unchanged.
        holder ?: return

        selectHolder = holder
        val item = holder.item

        val items = ArrayList<IItem>()
        items.add(HeaderImageItem(item))
        // combo info item
        items.add(ComboInfoItem(item))

        val comboProduct = selectHolder!!.item.product
        val combos = comboProduct.combos
        // A combo product with productNum 2 yields two separate rows, each with its own default
        // attributes; a productNum of 0 gives an empty range and no row.
        combos?.forEach {
            val productNum = it.productNum
            for (i in 1..productNum) {
                val comboProductItem = ComboProductItem()
                comboProductItem.product = it
                comboProductItem.chooseAttributes = buildDefaultAttributes(it)
                comboProductItem.chooseNumber = 1
                comboProductItem.tabCode = item.tabCode
                comboProductItem.orderType = item.orderType
                items.add(comboProductItem)
            }
        }

        // Marks the first and last product rows; with a single row both flags land on it, and with
        // no rows neither is set.
        for (t in items) {
            if (t is ComboProductItem) {
                t.first = true
                break
            }
        }

        for (t in items.reversed()) {
            if (t is ComboProductItem) {
                t.last = true
                break
            }
        }

        view?.updateItems(items)
    }

    /**
     * 计算规格的总选择数量，是否满足最小的选择数量
     */
    private fun isSelectionSatisfied(attributes: List<GoodsAttribute>, specs: List<MxbcProduct.ProductSpecsBean.SpecsBean>, minSelect: Int): Boolean {
        val hashSet = HashSet<String>()
        specs.forEach {
            hashSet.add(it.specId)
        }

        var amount = 0
        attributes.forEach {
            if (it is MxbcProduct.ProductSpecsBean.SpecsBean) {
                if (hashSet.contains(it.specId))
                    amount += it.selectAmount
            }
        }
        return  amount >= minSelect
    }

    /**
     * 构建默认选中的属性
     */
    private fun buildDefaultAttributes(comboProduct: MxbcProduct): MutableList<GoodsAttribute> {
        val attributes = ArrayList<GoodsAttribute>()
        // 杯型
        val cups = comboProduct.cups
        if (cups != null && cups.isNotEmpty()) {
            attributes.add(cups[0])
        }

        val tasteParam: FavouriteTasteParam? = ServiceManager.getService(PreferenceService::class.java)
                .getProperty("productAttributeCollect" + comboProduct.productId, null)

        // 其他属性
        val productAttrs = comboProduct.productAttrs
        productAttrs?.forEach {
            val attribute = ServiceManager.getService(ProductChooseAttributeService::class.java)
                    .getRecommendAttribute(tasteParam, it)
            if (attribute != null) {
                attributes.add(attribute)
            }
        }

        // 选定，默认选中第一个
        val productSpecs = comboProduct.productSpecs
        productSpecs?.forEach {
            if (it.minSelect == 1 && it.maxSelect == 1) {
                val itemAttributes = it.specs
                if (itemAttributes.isNotEmpty()) {
                    // This writes selectAmount onto the product's own spec object, which is then
                    // the attribute added to the list.
                    it.specs[0].selectAmount = 1
                    attributes.add(it.specs[0])
                }
            }
        }

        return attributes
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

}
