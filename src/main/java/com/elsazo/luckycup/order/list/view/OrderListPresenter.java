package com.elsazo.luckycup.order.list.view;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter contract for the order list, covering full refresh, loading an order type, and
 * loading the next page.
 */
public interface OrderListPresenter extends BasePresenter {

    void refresh();

    void loadOrders(int orderType);

    void loadNextPage();
}
