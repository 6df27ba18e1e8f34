/*
 * Drives the screen for an order that is still waiting for payment. loadOrder fetches the order
 * detail, stores it, and then starts the shop lookup and the points request; it also decides
 * whether the order has already been cancelled or paid. The order, shop, points and growth values
 * are shared fields, and the shop and points callbacks each call refreshOrderItems to rebuild the
 * card list. attachView must come before loadOrder for results to reach a view, and release
 * detaches it so later callbacks fall through their null-safe calls.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.contract

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.AppEnvironment
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.format.PriceFormatter
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.detail.detail.model.OrderTakeOutItem
import com.elsazo.luckycup.module.order.menu.model.item.PayTypeItem
import com.elsazo.luckycup.module.order.model.Coupon
import com.elsazo.luckycup.module.order.model.OrderDetailResp
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderFootItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllPinItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllProductItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderDeliveryTypeItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderPinItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderProductItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderStatusItem
import com.elsazo.luckycup.module.shop.ShopService
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager

class WaitPayPresenter : IWaitPayPresenter {
    /**
     * Stays null until attachView receives a WaitPayView, and is null again after release; every
     * use goes through a safe call.
     */
    private var view: WaitPayView? = null
    private var orderDetail: OrderDetailResp? = null
    private var shop: ShopInfo? = null
    /**
     * Points and growth stay 0 until requestPoints gets a response containing those keys.
     */
    private var orderPoint = 0
    private var orderGrowth = 0
    /**
     * Needs both the order and the shop, so whichever of the shop or points callbacks finishes
     * last draws the full list. If points arrive after the shop, the list is rebuilt with the new
     * numbers. Cards are added in this order: status, shop, delivery type, products, discounts,
     * total, payment, delivery info, remark.
     */
    private fun refreshOrderItems() {
        val orderDetail = orderDetail ?: return
        val shop = shop ?: return
        val items: MutableList<IItem> = ArrayList()

        // 订单状态
        val orderStatusItem = OrderStatusItem()
        orderStatusItem.title = ResourceUtils.getString(R.string.wait_pay)
        orderStatusItem.imgDrawable = R.drawable.img_remain_pay_king
        orderStatusItem.orderStatus = 1
        orderStatusItem.orderTime = orderDetail.orderTime ?: ""
        items.add(orderStatusItem)

        // 门店信息
        val orderShop = OrderShopItem()
        orderShop.isRemainPay = true
        // takeTime comes from takeTime when takeType is 2, but is overwritten below by sendTime
        // when deliveryType is 2. For example, takeType 2 with deliveryType 2 shows sendTime.
        if (orderDetail.takeType == 2) {
            orderShop.takeTime = orderDetail.takeTime
            orderShop.takeType = 2
        }
        orderShop.mxbcShop = shop
        orderShop.orderType = orderDetail.orderType
        orderShop.deliveryType = orderDetail.deliveryType
        if (orderDetail.deliveryType == 2) {
            orderShop.takeTime = orderDetail.sendTime
        }
        items.add(orderShop)

        //外送订单
        if (orderDetail.orderType == 2) {
            items.add(OrderDeliveryTypeItem(orderDetail))
        }

        // 拼团商品
        if (orderDetail.isOrderPin) {
            items.add(buildPinItem())
        } else {
            // 商品
            val orderProducts = OrderAllProductItem()
            orderProducts.products = ArrayList()
            if (orderDetail.orderDetailList != null) {
                for (bean in orderDetail.orderDetailList) {
                    val product = OrderProductItem(bean)
                    orderProducts.products.add(product)
                }
            }
            items.add(orderProducts)
        }

        // 优惠券
        if (orderDetail.orderType != 3) {
            val orderCouponItem = OrderCouponItem()
            orderCouponItem.marketingName = orderDetail.marketingName
            orderCouponItem.marketingDiscount = orderDetail.marketingDiscount
            orderCouponItem.couponDiscount = orderDetail.couponDiscount
            // A coupon is attached only when couponCode is non-empty; its discount repeats
            // couponDiscount.
            if (!TextUtils.isEmpty(orderDetail.couponCode)) {
                val coupon = Coupon()
                coupon.couponCode = orderDetail.couponCode
                coupon.couponName = orderDetail.couponName
                coupon.couponDiscount = orderDetail.couponDiscount
                orderCouponItem.selectCoupon = coupon
            }
            if (orderDetail.isOrderTakeOut) {
                orderCouponItem.hasDeliveryFee = true
                orderCouponItem.deliveryFee = orderDetail.deliveryFee
                orderCouponItem.deliveryFeeMerchant = orderDetail.deliveryFeeMerchant
                orderCouponItem.mealFee = orderDetail.mealFee
            }
            items.add(orderCouponItem)
        }

        // 金额
        val orderFootItem = OrderFootItem()
        orderFootItem.totalPrice = orderDetail.price.toDouble()
        orderFootItem.productNumber = orderDetail.productCount
        orderFootItem.orderPoint = orderPoint
        orderFootItem.orderGrowth = orderGrowth
        items.add(orderFootItem)

        // 支付方式
        val payTypeItem = PayTypeItem()
        items.add(payTypeItem)

        // 配送信息
        if (orderDetail.orderType == 2) {
            items.add(OrderTakeOutItem(orderDetail))
        }

        // 备注
        if (orderDetail.orderType != 3) {
            val orderRemarkItem = OrderRemarkItem()
            // Takeout remarks carry the tableware choice and are always shown. Other orders show
            // the remark card only when the text is non-empty, so a dine-in order with an empty
            // remark gets no card.
            if (orderDetail.isOrderTakeOut) {
                orderRemarkItem.orderType = 2
                orderRemarkItem.tableware = orderDetail.tableware
            } else {
                orderRemarkItem.orderType = 1
            }
            orderRemarkItem.remark = orderDetail.remark
            orderRemarkItem.setEnable(false)
            if (orderRemarkItem.orderType == 2 || !TextUtils.isEmpty(orderRemarkItem.remark)) {
                items.add(orderRemarkItem)
            }
        }
        view?.showItems(items)
    }

    /**
     * Uses orderDetail!! because it is only called from refreshOrderItems after the null check.
     * Each partition becomes one OrderPinItem holding its own product items.
     */
    private fun buildPinItem(): IItem {
        val orderPinItems = OrderAllPinItem()
        orderPinItems.orderPinItems = ArrayList()
        val orderDetail = orderDetail!!
        if (orderDetail.partitions != null) {
            for (partition in orderDetail.partitions) {
                val groupItem = OrderPinItem()
                groupItem.orderType = orderDetail.orderType
                groupItem.groupOrderDetail = partition
                groupItem.productItems = ArrayList()
                for (productBean in partition.products) {
                    groupItem.productItems.add(OrderProductItem(productBean))
                }
                orderPinItems.orderPinItems.add(groupItem)
            }
        }
        return orderPinItems
    }

    /**
     * A null or empty shopId reports error -1 with no request sent. Only onShopFound is overridden
     * here, so the list is rebuilt only once a shop is delivered.
     */
    private fun loadShop(shopId: String?) {
        if (TextUtils.isEmpty(shopId)) {
            view?.showError(-1, "门店不存在")
            return
        }
        ServiceManager.getService(ShopService::class.java).getShopInfo(shopId!!, object : ShopService.ShopCallback {
            override fun onShopFound(shopInfo: ShopInfo) {
                shop = shopInfo
                refreshOrderItems()
            }
        })
    }

    /**
     * Needs both shop and orderDetail loaded, or the !! operators throw. Fee fields are in
     * hundredths and are divided by 100.0. For example, fixDeliveryCost 500 gives 5.0 through %s,
     * and firstDeliveryFee 350 gives 3.5 before formatting.
     */
    override fun getDeliveryFeeRules(): String {
        val builder = StringBuilder()
        val base = String.format(
                "每笔外送订单收取配送费%s元，具体配送费以门店补贴消费者后的金额为准，详情如下：\n",
                shop!!.fixDeliveryCost / 100.0
        )
        builder.append(base)
        builder.append(
                "根据实际配送距离计算" + PriceFormatter.trimTrailingZeros(orderDetail!!.firstDeliveryDistance.toString()) + "公里内" +
                        PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), orderDetail!!.firstDeliveryFee / 100.0)) + "元；" +
                        "超出范围每公里增加" + PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), orderDetail!!.extraDeliveryFee / 100.0)) + "元\n" +
                        "（不足一公里按一公里计费）\n"
        )
        // The night surcharge line is added only when hasNightDefee is true and nightDeFee is
        // above 0. A flag of true with a fee of 0 adds nothing.
        if (orderDetail?.hasNightDefee!!) {
            val night = orderDetail?.nightDeFee
            if (night!! > 0) {
                builder.append("夜间配送加价" + PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), orderDetail!!.nightDeFee / 100.0)) + "元")
            }
        }
        return builder.toString()
    }

    override fun cancelOrder(orderId: String?) {
        // A null order id does nothing. On success the view is only told onOrderCancelled.
        if (orderId == null) {
            return
        }
        LoaderProvider.getInstance().goodsLoader.cancelOrder(orderDetail!!.orderCode).subscribe(object : ApiObserver() {
            override fun onObjectData(data: JSONObject) {
                view?.onOrderCancelled()
            }
        })
    }

    /**
     * On a parsed detail, stores it and then starts the shop lookup and the points request; each
     * of them rebuilds the list when it completes. routeOrderStatus may move the view off this
     * screen straight away.
     */
    override fun loadOrder(orderId: String) {
        LoaderProvider.getInstance().goodsLoader.getOrderDetail(orderId).subscribe(object : ApiObserver() {
            override fun onObjectData(data: JSONObject) {
                val orderDetail = data.toJavaObject(OrderDetailResp::class.java)
                if (orderDetail != null) {
                    this@WaitPayPresenter.orderDetail = orderDetail
                    loadShop(orderDetail.shopId)
                    requestPoints(orderDetail.orderId, orderDetail.price)
                    routeOrderStatus(orderDetail)
                } else {
                    // A response that parses to null takes the same path as a network failure,
                    // with code -1.
                    onFailure(-1, "订单数据为空")
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                val environment = AppEnvironment.getInstance()
                // The raw error text is toasted only in debuggable builds, while showError is
                // always called.
                if (environment.isDebuggable) {
                    ToastUtils.show(errMsg)
                }
                view?.showError(errCode, errMsg)
            }
        })
    }

    override fun release() {
        view = null
    }

    /**
     * A view that is not a WaitPayView is ignored, leaving the previous view in place.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is WaitPayView) {
            view = baseView
        }
    }

    /**
     * Missing point or growth keys leave the current values, initially 0. The list is still
     * rebuilt either way.
     */
    private fun requestPoints(orderId: String, price: Int) {
        LoaderProvider.getInstance().goodsLoader.getOrderPointAndGrowth(orderId, price, 1).subscribe(object : ApiObserver() {
            override fun onObjectData(data: JSONObject) {
                if (data.containsKey("point")) {
                    orderPoint = data.getIntValue("point")
                }
                if (data.containsKey("growth")) {
                    orderGrowth = data.getIntValue("growth")
                }
                refreshOrderItems()
            }
        })
    }

    /**
     * A cancelled order is reported as a payment timeout before anything else is checked. Type 3
     * orders count as paid when nativeStatus is not 1, and other types use havePay. If neither
     * holds, nothing is called and the wait-pay screen stays.
     */
    private fun routeOrderStatus(resp: OrderDetailResp) {
        if (resp.haveCancel()) {
            view?.onPayTimeout(resp.orderId)
            return
        }
        if (resp.orderType != 3) {
            if (resp.havePay()) {
                view?.onPaySuccess(resp.orderId)
                return
            }
        } else {
            if (resp.nativeStatus != 1) {
                view?.onPaySuccess(resp.orderId)
                return
            }
        }
    }
}
