/*
 * View contract through which a presenter hands over the non-null list of adapter items to
 * display.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo.attribute;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ComboItemsView extends BaseView {

    void updateItems(@NotNull List<IItem> data);

}
