/*
 * View contract with two calls: show a new item list, or refresh the list.
 */
package com.elsazo.luckycup.module.main.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MineListView extends BaseView {

    /**
     * The list must be non-null.
     */
    void showItems(@NotNull List<IItem> list);
    void refreshList();
}
