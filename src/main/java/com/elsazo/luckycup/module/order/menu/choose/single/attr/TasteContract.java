/*
 * Callbacks a view implements so that the taste screen's logic can push the saved custom taste and
 * the full list of items to render.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.attr;

import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TasteContract extends BaseView {

    // 更新自定义口味
    void showFavouriteTaste(FavouriteTasteParam val);

    // 更新item
    void showItems(@NotNull List<IItem> items);

}
