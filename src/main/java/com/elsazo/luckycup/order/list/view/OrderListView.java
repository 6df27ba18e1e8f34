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

    void showEmpty();

    void showLoading();

    void hideLoading();

    void showContent();

    void refreshComplete();

    void showError(int code, String msg);

    void onRetry();

    void appendItems(@NotNull List<IItem> items);
}
