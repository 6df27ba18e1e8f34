package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group;

import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;

/**
 * Receives the events of ComboGroupSelectionAdapter; a decrease arrives as onNumberChanged.
 */
public interface ComboGroupActionListener {
    void onAddItem(ComboGroupProductItem item);
    void onNumberChanged(ComboGroupProductItem item);
    void onChooseAttributes(ComboGroupProductItem item);
}
