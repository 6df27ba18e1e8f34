/*
 * Builds the list of usable coupons for a cart. The coupon whose code matches the cart's
 * couponCode is marked selected and moved to the front. Each loadCart clears and rebuilds the
 * shared item list from CouponService.usableCoupons, then shows it, or the empty state when there
 * are no coupons, on the attached view.
 */
package com.elsazo.luckycup.module.coupon.choose.normal.contract

import com.elsazo.luckycup.module.coupon.CouponService
import com.elsazo.luckycup.module.coupon.choose.normal.model.NormalCouponItem
import com.elsazo.luckycup.module.order.menu.model.CartResp
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager
import java.util.Collections

class NormalCouponPresenterImpl : CouponListPresenter {
    private var view: CouponListView? = null
    private var couponItems: MutableList<IItem> = ArrayList()

    override fun register() {
        PresenterHelper.register(this)
    }

    override fun release() {
        view = null
    }

    override fun attachView(baseView: BaseView) {
        if (baseView is CouponListView) {
            this.view = baseView
        }
    }

    override fun loadCart(cartResp: CartResp) {
        couponItems.clear()
        val couponService = ServiceManager.getService(CouponService::class.java)
        // A null service lookup throws here. When the cart has no coupon code, a coupon is only
        // marked selected if its own code is also null.
        for (coupon in couponService!!.usableCoupons) {
            val couponItem = NormalCouponItem(coupon)
            couponItem.select = (cartResp.couponCode == coupon.couponCode)
            couponItems.add(couponItem)
        }
        // Collections.sort is stable, so unselected coupons keep the service's order. For example,
        // [A, B*, C] becomes [B*, A, C].
        Collections.sort(couponItems, NormalCouponComparator())
        if (couponItems.isNotEmpty()) {
            view?.showItems(couponItems)
        } else {
            view?.showEmpty()
        }
    }

    // Puts the currently selected coupon first
    private class NormalCouponComparator : Comparator<IItem> {
        /**
         * Items that are not NormalCouponItem compare equal to everything, so they stay where they
         * were.
         */
        override fun compare(o1: IItem?, o2: IItem?): Int {
            if (o1 is NormalCouponItem && o2 is NormalCouponItem) {
                if (o1.select && o2.select) {
                    return 0
                }
                if (o1.select) {
                    return -1
                }
                if (o2.select) {
                    return 1
                }
            }
            return 0
        }
    }
}
