package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group;

import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;

/**
 * Receives the events of ComboGroupSelectionAdapter; a decrease arrives as onRemoveItem.
 */
public interface ComboGroupActionListener {
    void onAddItem(ComboGroupProductItem item);
    void onRemoveItem(ComboGroupProductItem item);
    void onChooseAttributes(ComboGroupProductItem item);
}
