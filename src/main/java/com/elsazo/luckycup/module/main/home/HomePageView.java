/*
 * Callbacks a home page presenter drives on its view: ending a refresh, showing a built item list,
 * and reporting changed data.
 */
package com.elsazo.luckycup.module.main.home;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface HomePageView extends BaseView {

    void finishRefresh();

    void showItems(@NotNull ArrayList<IItem> items);

    void onDataChanged();
}
