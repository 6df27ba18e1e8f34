/*
 * Receives the spec attribute whose count went up or down in a group row.
 */
package com.elsazo.luckycup.module.order.menu.choose.widget;

import com.elsazo.luckycup.module.model.GoodsAttribute;

public interface SpecsSelectListener {
    void onSpecAdded(GoodsAttribute specs);

    void onSpecRemoved(GoodsAttribute specs);
}
