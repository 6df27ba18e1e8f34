/*
 * Loads refund reasons into a list for an attached RefundView and submits refund requests for an
 * order. The view is stored by attachView and cleared by release, and every callback reaches it
 * through a safe call, so results that arrive after release are dropped. start drives the loading
 * indicator and builds the list, while submitRefund only reports success or failure.
 */
package com.elsazo.luckycup.module.order.refund.presenter

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.order.refund.model.OtherRefundReason
import com.elsazo.luckycup.module.order.refund.model.RefundReasonGroup
import com.elsazo.luckycup.module.order.refund.model.RefundTipItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ResourceUtils

class RefundPresenter : RefundSubmitter {

    /**
     * Stays null until attachView receives a RefundView; any other BaseView is ignored.
     */
    private var view: RefundView? = null

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is RefundView) {
            view = iBaseView
        }
    }

    override fun start() {
        LoaderProvider.getInstance().goodsLoader.getRefundReasons()
            .subscribe(object : ApiObserver() {
                override fun onArrayData(jsonArray: JSONArray) {
                    // The array is mapped to RefundReasonGroup objects and the list is built
                    // first, so showRefundReasons runs before hideLoading.
                    buildRefundList(jsonArray.toJavaList(RefundReasonGroup::class.java))

                    view?.hideLoading()
                }

                override fun onStart() {
                    view?.showLoading()
                }

                override fun onFailure(code: Int, msg: String?) {
                    view?.onFailed(code,msg)
                }
            })

    }

    /**
     * All four arguments pass through unchanged; success is signalled when object data arrives,
     * and its content is not read.
     */
    override fun submitRefund(orderCode: String?, reason: Int, type: Int, remark: String?) {
        LoaderProvider.getInstance().goodsLoader.refundOrder(orderCode, reason, type, remark)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    view?.onRefundSubmitted()
                }

                override fun onFailure(code: Int, msg: String?) {
                    view?.onSubmitFailed(code,msg)
                }
            })
    }

    /**
     * Two tip rows always come before the reasons, so a null or empty list still gives the view
     * those two rows.
     */
    private fun buildRefundList(list: List<RefundReasonGroup>?) {
        val items = mutableListOf<IItem>()
        items.add(RefundTipItem("退款须知",ResourceUtils.getString(R.string.refundTip)))
        items.add(RefundTipItem("选择退款原因",""))
        list?.forEach {
            // 添加其他类型
            if (it.reasonId == 12) {
                items.add(OtherRefundReason().apply {
                    level = it.level
                    name = it.name
                    reasonId = it.reasonId
                    reasonStr = ""
                })
            } else {
                items.add(it)
            }
        }

        view?.showRefundReasons(items)

    }
}
