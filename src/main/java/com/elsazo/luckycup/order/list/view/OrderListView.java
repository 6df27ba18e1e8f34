package com.elsazo.luckycup.order.list.view;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View contract driven by OrderListPresenter. Both item methods take a non-null list.
 */
public interface OrderListView extends BaseView {

    void showItems(@NotNull List<IItem> items);

    void finishRefresh();

    void finishLoadMore();

    void hideLoading();

    void showLoading();

    void showNoMoreOrders();

    void showError(int code, String msg);

    void showNotLoggedIn();

    void appendItems(@NotNull List<IItem> items);
}
