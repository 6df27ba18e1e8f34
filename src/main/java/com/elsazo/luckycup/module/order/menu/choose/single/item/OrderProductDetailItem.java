/*
 * Row item wrapping a ProductDetail; group type 3 and item type 11 route it to
 * ProductDetailMoreDelegate.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.item;

import com.elsazo.luckycup.module.order.menu.choose.single.model.ProductDetail;
import com.elsazo.mxadapter.base.IItem;

/**
 * @comment 商品详情item
 **/
public class OrderProductDetailItem implements IItem {

    /**
     * Must be non-null when bound, since the delegate reads it unchecked.
     */
    public ProductDetail productDetail;

    public OrderProductDetailItem(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 11;
    }
}
