/*
 * Confirms and loads payment orders by fetching order details from goodsLoader and turning the
 * response into OrderPayView callbacks. checkPayResult maps the order status to success, timeout
 * or failure, and payOrder passes the parsed order to the view. Both call only the view that was
 * last attached through attachView, and nothing reaches the view after release.
 */
package com.elsazo.luckycup.order.detail.view

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.order.model.OrderDetailResp
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper

class OrderPayPresenter : IOrderPayPresenter {

    private var view: OrderPayView? = null

    /**
     * An empty or null orderId returns at once, with no callback to the view.
     */
    override fun checkPayResult(orderId: String?) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }

        LoaderProvider.getInstance()
            .goodsLoader
            .getOrderDetail(orderId!!)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    val resp: OrderDetailResp? = jsonObject.toJavaObject(OrderDetailResp::class.java)
                    if (resp == null) {
                        onFailure(-1, "订单数据为空")
                        return
                    }
                    // Status 1 is reported as a failure with code -1 and status 5 as a timeout.
                    // Every other value, including unknown ones, counts as paid.
                    when (resp.nativeStatus) {
                        1 -> onFailure(-1, "未支付")
                        5 -> {
                            view?.onPayTimeout(orderId)
                        }
                        else -> {
                            view?.onPaySuccess(orderId)
                        }
                    }
                }

                // Network errors, an empty response and status 1 all end here, so onPayFailed
                // receives both server codes and the local -1.
                override fun onFailure(code: Int, msg: String?) {
                    view?.onPayFailed(orderId, code, msg)
                }
            })
    }

    override fun payOrder(orderId: String) {
        LoaderProvider.getInstance()
            .goodsLoader
            .getOrderDetail(orderId)
            .subscribe(object : ApiObserver() {
                // No onFailure is added here, so nothing in this class tells the view about an
                // empty response or a failed request.
                override fun onObjectData(jsonObject: JSONObject) {
                    val resp: OrderDetailResp? = jsonObject.toJavaObject(OrderDetailResp::class.java)
                    if (resp == null) {
                        onFailure(-1, "订单数据为空")
                        return
                    }
                    view?.onOrderLoaded(resp)
                }
            })
    }

    override fun release() {
        view = null
    }

    /**
     * Views that are not OrderPayView are ignored, which leaves view null.
     */
    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is OrderPayView) {
            view = iBaseView
        }
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }
}
