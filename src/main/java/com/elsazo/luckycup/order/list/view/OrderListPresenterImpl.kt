/*
 * Loads the user's orders page by page for an attached OrderListView and turns each
 * OrderDetailResp into an OrderItem for display. loadOrders, also reached through refresh, checks
 * login, resets to the first page and replaces the shown items, while loadNextPage advances pageNo
 * and appends. The first page of each order type is cached so it can be shown at once when that
 * type is loaded again, before the request answers. view is null until attachView gets an
 * OrderListView and after release, and every view call is null-safe, so results arriving then are
 * dropped.
 */
package com.elsazo.luckycup.order.list.view

import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.order.manage.model.OrderItem
import com.elsazo.luckycup.module.order.model.OrderDetailResp
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager

class OrderListPresenterImpl : OrderListPresenter {

    /**
     * Set only when attachView receives an OrderListView; other BaseView types leave it unchanged.
     */
    private var view: OrderListView? = null
    private var orderType = 0
    private var pageNo = 1
    private val pageSize = 10
    /**
     * First page per order type, filled on each successful first-page load and not removed
     * anywhere in this class.
     */
    private val cacheFirstPageOrderList = HashMap<Int, List<OrderDetailResp>>()

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is OrderListView) {
            view = iBaseView
        }
    }

    override fun loadOrders(orderType: Int) {
        this.orderType = orderType
        // Without a login nothing is requested and the view shows its not-logged-in state.
        if ((ServiceManager.getService(AccountService::class.java) as AccountService).isLogin) {
            // A full load always restarts at page 1; loadNextPage counts on from here.
            pageNo = 1
            LoaderProvider.getInstance().goodsLoader.loadOrderList(this.orderType, pageNo, pageSize)
                .subscribe(object : OrderDetailListCallback() {
                    override fun onOrderListLoaded(orderList: MutableList<OrderDetailResp>) {
                        setItems(orderList)
                        // Keyed by the presenter's orderType as it is when the response arrives.
                        cacheFirstPageOrderList[this@OrderListPresenterImpl.orderType] = orderList
                        // A page shorter than pageSize, e.g. 7 of 10, is treated as the last page.
                        if (orderList.size < pageSize) {
                            view?.showNoMoreOrders()
                        }
                        view?.hideLoading()
                    }

                    // Show the cached first page while the request is running
                    override fun onStart() {
                        if (cacheFirstPageOrderList.containsKey(this@OrderListPresenterImpl.orderType)) {
                            val orderList = cacheFirstPageOrderList[this@OrderListPresenterImpl.orderType]!!
                            setItems(orderList)
                        } else {
                            view?.showLoading()
                        }
                    }

                    override fun onFinish() {
                        view?.finishRefresh()
                    }

                    override fun onFailure(code: Int, message: String?) {
                        view?.showError(code, message)
                    }
                })
        } else {
            view?.showNotLoggedIn()
        }
    }

    /**
     * Unlike setItems, adds to the items already shown instead of replacing them.
     */
    private fun appendItems(olist: List<OrderDetailResp>) {
        val list = ArrayList<IItem>()
        for (orderDetailResp in olist) {
            list.add(OrderItem(orderDetailResp))
        }
        view?.appendItems(list)
    }

    private fun setItems(olist: List<OrderDetailResp>) {
        val list = ArrayList<IItem>()
        for (orderDetailResp in olist) {
            list.add(OrderItem(orderDetailResp))
        }
        view?.showItems(list)
    }

    /**
     * Reloads the current order type from page 1, using the cache while it runs.
     */
    override fun refresh() {
        loadOrders(orderType)
    }

    override fun loadNextPage() {
        // Incremented before the request, so the first call after loadOrders asks for page 2.
        ++pageNo
        LoaderProvider.getInstance().goodsLoader.loadOrderList(orderType, pageNo, pageSize)
            .subscribe(object : OrderDetailListCallback() {
                override fun onOrderListLoaded(orderList: MutableList<OrderDetailResp>) {
                    appendItems(orderList)
                    if (orderList.size < pageSize) {
                        view?.showNoMoreOrders()
                    }
                }

                override fun onFinish() {
                    view?.finishLoadMore()
                }

                override fun onFailure(code: Int, message: String?) {
                    // The page was not shown, so the next load-more asks for it again.
                    --pageNo
                    view?.showError(code, message)
                }
            })
    }

    override fun detachView() {
        // Delegates to PresenterHelper; view itself is only cleared by release.
        PresenterHelper.detach(this)
    }

    override fun release() {
        view = null
    }
}
