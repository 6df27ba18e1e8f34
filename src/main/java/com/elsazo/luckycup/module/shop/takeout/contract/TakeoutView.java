/*
 * Display side of the takeout page: it receives the non-null list of rows to render and the
 * non-null shop to show.
 */
package com.elsazo.luckycup.module.shop.takeout.contract;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TakeoutView extends BaseView {
    void showItems(@NotNull List<IItem> items);

    void showShop(@NonNull Shop shop);
}
