package com.elsazo.luckycup.order.list.view;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter contract for the order list, covering full refresh, loading a given page, and
 * cancelling a load.
 */
public interface OrderListPresenter extends BasePresenter {

    void refresh();

    void loadPage(int page);

    void cancelLoading();
}
