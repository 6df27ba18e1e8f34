/*
 * ProductItem variant for combo product rows. Item type 4 routes it to ComboProductDelegate, and
 * the first and last flags choose the row's corner shape.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.model;

import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;

public class ComboProductItem extends ProductItem {

    private static final long serialVersionUID = 6135016430507355496L;

    public boolean first;
    public boolean last;

    @Override
    public int getDataItemType() {
        return 4;
    }
}
