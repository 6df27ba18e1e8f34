/*
 * Declares the view callbacks for a combo group list: one when an item's count changes, and one
 * when the selection changes.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.callback;

import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ComboGroupListCallback extends BaseView {


    /**
     * 移除
     */
    void onItemCountChanged(@NotNull ComboGroupProductItem item);


    /**
     * Reports the number of selected items, the selected items themselves, and a base price and a
     * total price.
     */
    void onSelectionChanged(int selectedCount, @NotNull ArrayList<ComboGroupProductItem> selectedItems, int basePrice, int totalPrice);
}
