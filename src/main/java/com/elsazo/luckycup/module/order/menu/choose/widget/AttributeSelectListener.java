/*
 * Callback that hands a listener the GoodsAttribute the user just chose.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import com.elsazo.luckycup.module.model.GoodsAttribute;

public interface AttributeSelectListener {
    void onAttributeSelected(GoodsAttribute newAttribute);
}
