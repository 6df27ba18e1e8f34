/*
 * Pages through the user's bought-coupon records from the coupon loader and requests refunds for
 * single records, reporting to an attached BuyRecordView. loadData fetches the current page, and
 * onLoadMore advances pageNum before fetching. Both send valid responses to showRecords, which
 * replaces the list on page 1, appends otherwise, and turns off paging on the last page. Parsing
 * exceptions inside a response go to the observer's own onFailure with code -1. A successful
 * refund updates the record object in place and asks the view to redraw instead of refetching.
 */
package com.elsazo.luckycup.module.coupon.buyrecord.contract

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.buyrecord.model.VirtualCouponRecordModel
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ToastUtils

class CouponRecordPresenter : BuyRecordPresenter {

    private var view: BuyRecordView? = null

    /**
     * One-based page index. onLoadMore increments it before requesting, and nothing in this class
     * resets it.
     */
    private var pageNum = 1

    override fun onLoadMore() {
        pageNum++
        LoaderProvider.getInstance().couponLoader
            .getBuyRecordList(pageNum)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    try {
                        // All three keys are required; if any is missing, this page shows nothing.
                        if (jsonObject.containsKey("list")
                            && jsonObject.containsKey("currPage")
                            && jsonObject.containsKey("totalPage")) {
                            val list = jsonObject.getJSONArray("list")
                                .toJavaList(VirtualCouponRecordModel::class.java)
                            showRecords(list,
                                jsonObject.getIntValue("currPage"),
                                jsonObject.getIntValue("totalPage"))
                        }
                    } catch (e: Exception) {
                        // The exception message can be null, which is why onFailure takes a
                        // nullable msg.
                        onFailure(-1, e.message)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    view?.showError(code, msg)
                }
            })
    }

    override fun loadData() {
        LoaderProvider.getInstance().couponLoader
            .getBuyRecordList(pageNum)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    try {
                        if (jsonObject.containsKey("list")
                            && jsonObject.containsKey("currPage")
                            && jsonObject.containsKey("totalPage")) {
                            val list = jsonObject.getJSONArray("list")
                                .toJavaList(VirtualCouponRecordModel::class.java)
                            showRecords(list,
                                jsonObject.getIntValue("currPage"),
                                jsonObject.getIntValue("totalPage"))
                        } else {
                            view?.showEmpty()
                        }
                    } catch (e: Exception) {
                        onFailure(-1, e.message)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    view?.showError(code, msg)
                }
            })
    }

    override fun onRefundRequest(record: VirtualCouponRecordModel?) {
        // A null record sends no request.
        if (record == null) return
        LoaderProvider.getInstance().couponLoader
            .refundBuyRecord(record.orderId)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // Sets the status on the list's own object so refreshAdapter can redraw the
                    // row without reloading.
                    record.refundStatus = 30
                    view?.refreshAdapter()
                    ToastUtils.show("退款成功")
                }

                // onStart and onFinish bracket the request with a refunding indicator and its
                // removal.
                override fun onStart() {
                    view?.showRefunding()
                }

                override fun onFinish() {
                    view?.hideLoading()
                }
            })
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is BuyRecordView) {
            view = iBaseView
        }
    }

    override fun release() {
        view = null
    }

    private fun showRecords(
        list: List<VirtualCouponRecordModel>,
        currPage: Int,
        totalPage: Int
    ) {
        // For example, currPage 1 replaces whatever the view holds, and currPage 2 adds its
        // records after it.
        if (currPage == 1) {
            view?.setItems(list)
        } else {
            view?.appendItems(list)
        }
        // For example, currPage 3 with totalPage 3 stops further onLoadMore calls from the view.
        if (currPage == totalPage) {
            view?.disableLoadMore()
        }
    }

}
