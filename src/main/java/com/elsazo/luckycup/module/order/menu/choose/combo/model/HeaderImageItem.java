/*
 * List item that wraps a ProductItem for the header image row. Group type 3 and item type 12 match
 * ComboHeaderImageDelegate's isEnabled and isForItem checks. getProduct reads through to the
 * wrapped item on every call, so the row always shows that item's current product.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.model;

import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class HeaderImageItem implements IItem, Serializable {
    private static final long serialVersionUID = -6826801113802348447L;

    private final ProductItem productItem;

    public HeaderImageItem(ProductItem productItem) {
        this.productItem = productItem;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 12;
    }

    public MxbcProduct getProduct() {
        return productItem.getProduct();
    }
}
