/*
 * Named group of goods attributes together with an isMulti flag.
 */
package com.elsazo.luckycup.module.model;

import java.util.List;

public interface GoodsAttributeGroup {
    String getAttributeGroup();

    boolean isMulti();

    List<GoodsAttribute> getGoodsAttributes();
}
