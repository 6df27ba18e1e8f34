/*
 * Presents one product spec as a single-choice attribute group, named by its specName, whose
 * attributes are its specs.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.attr

import com.elsazo.luckycup.module.model.GoodsAttribute
import com.elsazo.luckycup.module.model.GoodsAttributeGroup
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct

class SpecAttrGroup(private val spec: MxbcProduct.ProductSpecsBean) : GoodsAttributeGroup {

    override fun isMulti(): Boolean {
        return false
    }

    override fun getAttributeGroup(): String {
        return spec.specName
    }

    override fun getGoodsAttributes(): MutableList<GoodsAttribute> {
        // A new ArrayList is returned on every call, so changes to it leave spec.specs unchanged.
        return ArrayList(spec.specs)
    }
}
