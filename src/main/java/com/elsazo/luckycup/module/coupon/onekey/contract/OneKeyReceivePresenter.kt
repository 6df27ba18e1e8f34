/*
 * Loads a coupon activity and claims its coupons through the coupon loader. loadActivityInfo
 * converts the response into OneKeyActivityInfo and shows it. It then either lists one entry per
 * coupon granted or, when there are none, reports the activity's canReceive status. receiveCoupon
 * sends the claim and reports the returned status the same way, so handleReceiveResult is the one
 * place that turns a status code into view calls.
 */
package com.elsazo.luckycup.module.coupon.onekey.contract

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.onekey.model.OneKeyActivityInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils

class OneKeyReceivePresenter : OneKeyPresenter {

    private var view: OneKeyView? = null

    override fun loadActivityInfo(activityCode: String?) {
        LoaderProvider.getInstance().couponLoader
                .getActivityInfo(activityCode)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(data: JSONObject) {
                        try {
                            // Any exception from this conversion or from the view calls below is
                            // caught, and the rest of the callback is skipped.
                            val activityInfo = data.toJavaObject(OneKeyActivityInfo::class.java)
                            if (activityInfo !== null) {
                                view?.showActivityInfo(activityInfo)

                                // Each rule is shown once per coupon it grants
                                val coupons = mutableListOf<IItem>()
                                val couponRules = activityInfo.couponRules
                                couponRules?.forEach {
                                    // A rule with num 3 is added three times; num 0 or less gives
                                    // an empty range and adds nothing.
                                    for (i in 1..it.num) {
                                        coupons.add(it)
                                    }
                                }

                                if (coupons.isNotEmpty()) {
                                    view?.showCoupons(coupons)
                                } else {
                                    // With nothing to list, the status is reported at once instead
                                    // of waiting for a claim.
                                    handleReceiveResult(activityInfo.canReceive)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                    }
                })
    }

    private fun handleReceiveResult(status: Int) {
        // Status 1 reports success through onCouponReceived; 0 shows a toast and marks the view as
        // received; 2 also switches to the empty state; 3 to 6 only show a message; any other
        // value changes nothing.
        when (status) {
            0 -> {
                ToastUtils.show("您已领取过该优惠券")
                view?.showReceived()
            }
            1 -> view?.onCouponReceived()
            2 -> {
                view?.showMessage("活动不存在")
                view?.showEmpty()
            }
            3 -> {
                view?.showMessage("活动不在有效期")
            }
            4 -> {
                view?.showMessage("优惠券被抢光了，下次早点来噢")
            }
            5 -> {
                view?.showMessage("你已经是会员啦，无法领取")
            }
            6 -> {
                view?.showMessage("你不在领券名单，无法领取")
            }
        }
    }

    override fun receiveCoupon(activityCode: String?) {
        LoaderProvider.getInstance().couponLoader
                .receiveCoupon(activityCode)
                .subscribe(object : ApiObserver() {
                    override fun onObjectData(data: JSONObject) {
                        // A response without canReceive leads to no view update.
                        if (data.containsKey("canReceive")) {
                            handleReceiveResult(data.getIntValue("canReceive"))
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // A failed claim only shows a toast; the view is not called.
                        ToastUtils.show("领取失败，请重试")
                    }
                })
    }

    override fun release() {
        view = null
    }

    /**
     * Views of any other type are ignored, leaving the previous view in place.
     */
    override fun attachView(v: BaseView) {
        if (v is OneKeyView) {
            view = v
        }
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }
}
