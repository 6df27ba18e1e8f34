/*
 * Presenter contract for combo choosing: it is handed the SelectHolder to work with, and it
 * filters a list of ProductItem models and returns the result.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.attribute;

import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.List;

public interface ComboChooseCallback extends BasePresenter {

    void setAttributeCallback(ProductChooseAttributeService.SelectHolder holder);

    List<ProductItem> filterProducts(List<ProductItem> models);
}
