/*
 * Declares the presenter operations for a combo group: setting the combo product, adding an item
 * (optionally as a clone), removing an item, and clearing the selection.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.callback;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

public interface IComboGroupPresenter extends BasePresenter {


    /**
     * 更新数据
     *
     */
    void clearSelection();

    void removeItem(@NonNull ComboGroupProductItem item);

    /**
     * 产品信息
     *
     * @param item 产品
     */
    void setComboProduct(ProductItem item);

    /**
     * 选中或取消
     *
     */
    void addItem(@NonNull ComboGroupProductItem item, boolean cloneNew);
}
