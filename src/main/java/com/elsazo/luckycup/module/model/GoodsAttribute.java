/*
 * Read-only contract for one goods attribute: id, value and corner tag.
 */
package com.elsazo.luckycup.module.model;

import com.elsazo.luckycup.module.order.menu.model.CornerTag;

/**
 * 商品属性
 */

public interface GoodsAttribute {
    String getAttributeId();

    String getAttributeValue();

    CornerTag getCornerTag();

}
