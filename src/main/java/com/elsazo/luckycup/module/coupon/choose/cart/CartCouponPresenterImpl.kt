/*
 * Keeps the cart's coupon and voucher choice in step with the server for a ChooseCouponView.
 * selectCoupon writes the chosen modes and codes into one reused ChooseCouponParam and asks the
 * goods loader for an order preview. On success it stores the returned CartResp, hands it to
 * CouponService and re-binds it, so the view shows the new discount. bindCart must run at least
 * once first, because selectCoupon does nothing while no cart is held. A failed preview only shows
 * the server message as a toast.
 */
package com.elsazo.luckycup.module.coupon.choose.cart

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.CouponService
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.luckycup.module.order.model.SelectedVoucherList
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager

class CartCouponPresenterImpl : ChooseCouponPresenter {
    /**
     * getChooseParam returns this same object, and each selectCoupon overwrites it, so callers
     * always see the latest choice.
     */
    private val couponParam = CouponService.ChooseCouponParam()
    private var view: ChooseCouponView? = null
    private var cartResp: CartResp? = null

    override fun register() {
        PresenterHelper.register(this)
    }

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is ChooseCouponView) {
            this.view = iBaseView
        }
    }

    override fun bindCart(cartResp: CartResp) {
        this.cartResp = cartResp
        // Category 2 shows the amount as a coupon discount and 1 as a voucher discount. Both read
        // the same couponDiscount field, and any other value, including 0, resets the view.
        if (cartResp.selectedCouponCategory == 2) {
            view?.showCouponDiscount(cartResp.couponDiscount)
        } else if (cartResp.selectedCouponCategory == 1) {
            view?.showVoucherDiscount(cartResp.couponDiscount)
        } else {
            view?.resetState()
        }
    }

    override fun getChooseParam(): CouponService.ChooseCouponParam {
        return couponParam
    }

    override fun selectCoupon(
        useCouponMode: Int,
        couponCode: String?,
        useVoucherMode: Int,
        productVoucherList: MutableList<SelectedVoucherList>?
    ) {
        // Without a bound cart there is no shopId or orderType to preview with, so the choice is
        // dropped and couponParam keeps its old values.
        if (cartResp == null) {
            return
        }
        couponParam.useCouponMode = useCouponMode
        couponParam.couponCode = couponCode
        couponParam.useVoucherMode = useVoucherMode
        couponParam.productVoucherList = productVoucherList
        val observable = LoaderProvider.getInstance().goodsLoader.previewOrder(
            cartResp!!.orderType, cartResp!!.shopId,
            couponParam.useCouponMode, couponParam.couponCode,
            couponParam.useVoucherMode, couponParam.productVoucherList
        )
        observable.subscribe(object : ApiObserver() {
            override fun onObjectData(jsonObject: JSONObject) {
                val resp = jsonObject.toJavaObject(CartResp::class.java)
                // If parsing yields null, the held cart, the service and the view are all left as
                // they were.
                resp?.let {
                    cartResp = resp
                    ServiceManager.getService(CouponService::class.java).updateCartResp(resp)
                    bindCart(resp)
                }
            }

            override fun onFailure(errorCode: Int, message: String?) {
                ToastUtils.show(message)
            }
        })
    }
}
