/*
 * Wraps a product's cups as one single-choice attribute group labelled 杯型, so they can be listed
 * with the product's other attribute groups.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.attr

import com.elsazo.luckycup.module.model.GoodsAttribute
import com.elsazo.luckycup.module.model.GoodsAttributeGroup
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct

class CupAttrGroup(private val product: MxbcProduct) : GoodsAttributeGroup {
    override fun isMulti(): Boolean {
        return false
    }

    override fun getGoodsAttributes(): List<GoodsAttribute> {
        // Each call returns a new ArrayList copy, so callers that change the result leave
        // product.cups untouched.
        return ArrayList(product.cups)
    }

    override fun getAttributeGroup(): String {
        return "杯型"
    }
}
