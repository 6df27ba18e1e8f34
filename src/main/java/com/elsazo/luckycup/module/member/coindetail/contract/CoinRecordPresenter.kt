/*
 * Shows a member's coin records, paged and grouped into one item per year and month, on a
 * CoinDetailView. refresh and loadPage restart at page 1 and bump requestSeq. loadRecords fetches
 * the next page under the current sequence, so responses from a superseded request are dropped or
 * only end the load-more. bindRecords merges each page into items, which keeps every group seen
 * since the last reset. That lets a later page add to a month that an earlier page already
 * started.
 */
package com.elsazo.luckycup.module.member.coindetail.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.member.coindetail.model.CoinRecordGroupItem
import com.elsazo.luckycup.module.member.coindetail.model.CoinRecordItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.DateUtils

/**
 * 积分的明细记录
 */
class CoinRecordPresenter : CoinDetailPresenter {

    private var view: CoinDetailView? = null
    /**
     * 1-based number of the page last requested. loadRecords increments it before sending.
     */
    private var currentPage = 1
    private var pageSize = 20
    /**
     * Replaced by the "totalPage" value of each bound response, and used to decide when to show
     * no-more-records.
     */
    private var totalPage = 1
    /**
     * Incremented by refresh and loadPage; responses from an older sequence are ignored.
     */
    private var requestSeq = 0
    /**
     * Sent with every request. Only loadPage changes it.
     */
    private var coinType = 3
    private val items: MutableList<IItem> = mutableListOf()

    /**
     * Starting from page 1, this requests page 2. If that fails while no refresh has happened,
     * currentPage drops back to 1 so a retry asks for page 2 again.
     */
    override fun loadRecords() {
        ++currentPage
        val seq = requestSeq
        LoaderProvider.getInstance().authLoader.getCoinRecords(coinType, currentPage, pageSize)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(json: JSONObject) {
                    if (seq != requestSeq) {
                        // A refresh or tab switch came first: only end this load-more.
                        view?.appendRecords(mutableListOf<IItem>())
                        return
                    }
                    bindRecords(json, false)
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    // After a refresh, currentPage has already been reset, so it is not
                    // decremented a second time.
                    if (seq == requestSeq) --currentPage
                    view?.appendRecords(mutableListOf<IItem>())
                }
            })
    }

    /**
     * Resets paging and takes a new sequence number, so any pending load-more is treated as stale.
     */
    override fun refresh() {
        currentPage = 1
        totalPage = 1
        val seq = ++requestSeq
        LoaderProvider.getInstance().authLoader.getCoinRecords(coinType, currentPage, pageSize)
            .subscribe(object : ApiObserver() {
                override fun onStart() {
                    super.onStart()
                    view?.showLoading()
                }

                override fun onObjectData(json: JSONObject) {
                    if (seq != requestSeq) return
                    bindRecords(json, true)
                    view?.hideLoading()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    if (seq != requestSeq) return
                    view?.hideLoading()
                    view?.showNetworkError()
                }
            })
    }

    /**
     * Works like refresh but first switches the coin type used by this and later requests.
     */
    override fun loadPage(coinType: Int) {
        this.coinType = coinType
        currentPage = 1
        totalPage = 1
        val seq = ++requestSeq
        LoaderProvider.getInstance().authLoader.getCoinRecords(coinType, currentPage, pageSize)
            .subscribe(object : ApiObserver() {
                override fun onStart() {
                    super.onStart()
                    view?.showLoading()
                }

                override fun onObjectData(json: JSONObject) {
                    if (seq != requestSeq) return
                    bindRecords(json, true)
                    view?.hideLoading()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    if (seq != requestSeq) return
                    view?.hideLoading()
                    view?.showNetworkError()
                }
            })
    }

    override fun release() {
        view = null
    }

    override fun attachView(view: BaseView) {
        if (view is CoinDetailView) {
            this.view = view
        }
    }

    override fun start() {
        PresenterHelper.start(this)
    }

    /**
     * On refresh, the stored groups are cleared before merging. The view then gets only the groups
     * created by this page, via showRecords or appendRecords.
     */
    private fun bindRecords(json: JSONObject, isRefresh: Boolean) {
        // fastjson's getIntValue yields 0 when the key is absent, which makes the no-more check
        // below true.
        totalPage = json.getIntValue("totalPage")
        if (isRefresh) {
            items.clear()
        }

        val records = json.getJSONArray("list").toJavaList(CoinRecordItem::class.java)

        val toShowItems = mutableListOf<IItem>()
        if (!records.isNullOrEmpty()) {
            records.forEach {
                // 同一个年月份结果使用一个 item 显示
                var recordGroupItem = findGroup(it.createdTime, items)
                if (recordGroupItem == null) {
                    recordGroupItem = CoinRecordGroupItem().apply {
                        month = DateUtils.getMonth(it.createdTime)
                        year = DateUtils.getYear(it.createdTime)
                        recordItems = mutableListOf()
                    }
                    // 当前新增的组才显示
                    toShowItems.add(recordGroupItem)
                    // 所有的组数据都需要记录，后续再有新增的时候才能正确聚合
                    items.add(recordGroupItem)
                }
                // A record whose month was already grouped on an earlier page is added to that
                // existing group object, which is not sent to the view again.
                recordGroupItem.recordItems?.add(it)
            }
            if (isRefresh) {
                view?.showRecords(toShowItems)
            } else {
                view?.appendRecords(toShowItems)
            }
        } else {
            // An empty list triggers showEmpty only on the first page.
            if (currentPage == 1) {
                view?.showEmpty()
            }
        }

        // With totalPage 3, this fires once page 3 is bound. It also fires on any empty page.
        if (currentPage >= totalPage || records.isNullOrEmpty()) {
            view?.showNoMoreRecords()
        }
    }

    /**
     * Linear scan that returns the first group whose year and month strings both equal those of
     * dateStr. TextUtils.equals treats two nulls as equal.
     */
    private fun findGroup(dateStr: String, list: List<IItem>): CoinRecordGroupItem? {
        list.forEach {
            if (it is CoinRecordGroupItem && TextUtils.equals(it.year, DateUtils.getYear(dateStr))
                && TextUtils.equals(it.month, DateUtils.getMonth(dateStr))
            ) {
                return it
            }
        }
        return null
    }
}
