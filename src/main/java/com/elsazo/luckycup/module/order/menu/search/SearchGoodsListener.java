/*
 * Supplies the searchable items and receives the product the user picks.
 */
package com.elsazo.luckycup.module.order.menu.search;

import com.elsazo.mxadapter.base.IItem;

import java.util.List;

public interface SearchGoodsListener {
    void onProductSelected(IItem item);

    List<IItem> getItems();
}
