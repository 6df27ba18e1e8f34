/*
 * Loads one order by id and turns it into the list of adapter items that the attached view shows.
 * loadOrder fetches the order and stores it with its status, then asks for the shop info and for
 * the points and growth figures, and both of those callbacks call refreshView. refreshView builds
 * only once both the order and the shop are held, and it picks a builder from the stored status.
 * Each builder adds the same helper sections in a fixed order: status item, shop and products,
 * coupons and price, delivery info for orderType 2, order info, refund records and a tail item.
 * attachView must come before loadOrder for any result to reach the screen.
 */
package com.elsazo.luckycup.module.order.detail.detail.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.module.order.detail.detail.presenter.IOrderDetailPresenter
import com.elsazo.luckycup.AppEnvironment
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.format.PriceFormatter
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.coupon.mine.model.TailItem
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.order.detail.detail.model.OrderDeliveryTipItem
import com.elsazo.luckycup.module.order.detail.detail.model.OrderInfoItem
import com.elsazo.luckycup.module.order.detail.detail.model.OrderTakeOutItem
import com.elsazo.luckycup.module.order.detail.detail.model.PartRefundItem
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity
import com.elsazo.luckycup.module.order.detail.widget.InfoBean
import com.elsazo.luckycup.module.order.model.Coupon
import com.elsazo.luckycup.module.order.model.OrderDetailResp
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderFootItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderTakeoutRefundFeeItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllPinItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderAllProductItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderPinItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderProductItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderStatusItem
import com.elsazo.luckycup.module.shop.ShopService
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.mxcache.CacheService
import com.elsazo.service.ServiceManager

/**
 * 订单状态
 *   3	已完成
 *   4	退款申请
 *   5	已取消
 */
open class OrderDetailPresenter : IOrderDetailPresenter {

    /**
     * Set only by attachView and cleared by release; every call goes through ?. so results
     * arriving with no view attached are dropped.
     */
    private var orderDetailView: OrderDetailView? = null

    /**
     * Stays null until the shop lookup answers; refreshView will not build while it is null.
     */
    private var shopInfo: ShopInfo? = null
    private var orderDetail: OrderDetailResp? = null
    /**
     * Copied from the response's nativeStatus in loadOrder; the default 0 matches no branch in
     * refreshView.
     */
    private var orderStatus = 0

    // 积分
    private var points: Int = 0
    /**
     * Both stay 0 until requestPoints answers, and they reach the footer only when the view is a
     * TakeAwayActivity.
     */
    private var growth: Int = 0

    /**
     * 分组商品列表数据
     */
    private fun buildGroupPinItem(): IItem {
        // Each partition becomes one OrderPinItem holding its products wrapped as
        // OrderProductItem; a null partitions list still yields a group item, with an empty list.
        val orderAllPinItem = OrderAllPinItem()
        val itemList = ArrayList<OrderPinItem>()
        val groupOrderDetailList = orderDetail!!.partitions
        if (groupOrderDetailList != null) {
            for (groupOrderDetail in groupOrderDetailList) {
                val orderPinItem =
                    OrderPinItem().apply {
                        orderType = orderDetail!!.orderType
                        this.groupOrderDetail = groupOrderDetail
                        // 商品列表
                        this.productItems = ArrayList()
                        val orderDetailList = groupOrderDetail.products
                        // This loop variable shadows the orderDetail field, so inside the loop the
                        // name refers to a product of the partition.
                        for (orderDetail in orderDetailList) {
                            val item = OrderProductItem(orderDetail)
                            this.productItems.add(item)
                        }
                    }
                itemList.add(orderPinItem)
            }
        }
        orderAllPinItem.orderPinItems = itemList
        return orderAllPinItem
    }

    // 已取消的订单状态
    private fun buildCancelledStatusItems() {
        val dataList = mutableListOf<IItem>()
        val statusItem = OrderStatusItem()
        statusItem.title = ResourceUtils.getString(R.string.order_status_cacel)
        statusItem.imgDrawable = R.drawable.img_order_cancel_king
        statusItem.orderStatus = orderStatus
        dataList.add(statusItem)

        // 店铺信息、商品信息
        addOrderHeaderItems(dataList)
        // 外送外带
        if (orderDetail!!.orderType == 2) {
            addTakeOutItems(dataList)
        }
        // 订单信息
        addOrderInfoItems(dataList)
        // 退款信息
        addRefundItems(dataList)

        // The tail item always ends the list; setItems gets a newly built list on every refresh,
        // so repeated refreshes do not append to earlier items.
        dataList.add(TailItem())
        orderDetailView?.setItems(dataList)
    }

    // 已完成的订单状态
    private fun buildFinishedStatusItems() {
        val dataList = mutableListOf<IItem>()
        val statusItem = OrderStatusItem()
        statusItem.title = ResourceUtils.getString(R.string.order_status_finish)
        statusItem.imgDrawable = R.drawable.img_order_save_king
        statusItem.orderStatus = orderStatus
        // The finished state uses a fixed tip string, while the refund builder picks its tip from
        // refundStatus.
        statusItem.statusTip = "如未取餐，请及时到店领取，祝您用餐愉快"
        dataList.add(statusItem)

        // 店铺信息、商品信息
        addOrderHeaderItems(dataList)
        // 外送外带
        if (orderDetail!!.orderType == 2) {
            addTakeOutItems(dataList)
        }
        // 订单信息
        addOrderInfoItems(dataList)
        // 退款信息
        addRefundItems(dataList)

        dataList.add(TailItem())
        orderDetailView?.setItems(dataList)
    }

    // 申请退款
    private fun buildRefundStatusItems() {
        val dataList = mutableListOf<IItem>()
        val statusItem = OrderStatusItem()
        statusItem.orderStatus = orderStatus
        // refundStatus 10, 20, 30 and 31 each choose an icon, title and tip; any other value
        // leaves the status item with only orderStatus set.
        when (orderDetail!!.refundStatus) {
            10 -> {
                statusItem.imgDrawable = R.drawable.img_order_cancel_king
                statusItem.title = ResourceUtils.getString(R.string.order_refund_apply)
                statusItem.statusTip = "请联系门店协商退单"
            }
            20 -> {
                statusItem.imgDrawable = R.drawable.img_refund_agree
                statusItem.title = ResourceUtils.getString(R.string.order_refund_agree)
                statusItem.statusTip = "正在申请金额原路返回"
            }
            30 -> {
                statusItem.imgDrawable = R.drawable.img_refund_success
                statusItem.title = ResourceUtils.getString(R.string.order_refund_finish)
                statusItem.statusTip = "订单金额已原路返回，请及时查看"
            }
            31 -> {
                statusItem.imgDrawable = R.drawable.img_refund_failed
                statusItem.title = ResourceUtils.getString(R.string.order_refund_failed)
                // For a refused refund the take number is appended to the title after a fixed
                // label, so the code stays visible at the top.
                statusItem.title = statusItem.title + " 取餐码 " + orderDetail?.takeNo
                statusItem.statusTip = "门店拒绝退款，如有疑问请联系门店沟通或及时到店取餐"
            }
        }
        dataList.add(statusItem)

        // 店铺信息、商品信息
        addOrderHeaderItems(dataList)
        // 外送外带
        if (orderDetail?.isOrderTakeOut!!) {
            var cancelFee = 0.0
            var refundPay = 0.0
            // The refund fee item appears only for take-out orders with deliveryType 2 whose
            // refund was not refused (31); its cancel fee and refund amount come straight from the
            // response.
            if (orderDetail?.deliveryType == 2) {
                if (orderDetail?.refundStatus != 31) {
                    val refundFeeItem = OrderTakeoutRefundFeeItem()
                    cancelFee = orderDetail?.cancelFee!!
                    refundPay = orderDetail?.refundPay!!
                    refundFeeItem.cancelFee = cancelFee
                    refundFeeItem.refundPay = refundPay
                    dataList.add(refundFeeItem)
                }
            }
        }
        // In this state the delivery section goes after the refund fee item, so the fee breakdown
        // sits right under the products and coupons.
        if (orderDetail!!.orderType == 2) {
            addTakeOutItems(dataList)
        }
        // 订单信息
        addOrderInfoItems(dataList)
        // 退款信息
        addRefundItems(dataList)

        dataList.add(TailItem())
        orderDetailView?.setItems(dataList)
    }

    /***************************** 私有方法 *******************************/
    private fun requestShopInfo(shopId: String) {
        // With no shop id the view shows a retry with code -1; shopInfo stays null, so refreshView
        // never builds for this order.
        if (TextUtils.isEmpty(shopId)) {
            orderDetailView?.showRetry(-1, "门店不存在")
            return
        }
        // Only the found case is handled here: the shop is stored and the page rebuilt.
        ServiceManager.getService(ShopService::class.java)
            .getShopInfo(shopId, object : ShopService.ShopCallback {
                override fun onShopFound(result: ShopInfo) {
                    setShopInfo(result)
                    refreshView()
                }
            })
    }

    // 刷新UI界面
    protected open fun refreshView() {
        // Both the shop and the points callbacks land here, so whichever answers first may build
        // nothing, and the page can be built twice once both have answered.
        if (orderDetail != null && shopInfo != null) {
            when (orderStatus) {
                // Statuses 2, 6, 7 and 8 hand off to the take-away detail screen instead of
                // building a list; values outside the listed cases do nothing.
                2, 6, 7, 8 -> {
                    orderDetailView?.openTakeawayDetail()
                }
                3 -> {
                    // 已完成
                    buildFinishedStatusItems()
                }
                4 -> {
                    // 申请退款
                    buildRefundStatusItems()
                }
                5 -> {
                    // 订单已取消
                    buildCancelledStatusItems()
                }
            }
        }
    }

    /**
     * These accessors and setters let subclasses that override refreshView read and replace the
     * shared state.
     */
    protected fun getOrderStatus(): Int {
        return orderStatus
    }

    protected fun getOrderDetail(): OrderDetailResp? {
        return orderDetail
    }

    protected fun getOrderDetailView(): OrderDetailView? {
        return orderDetailView
    }

    protected fun setShopInfo(shopInfo: ShopInfo?) {
        this.shopInfo = shopInfo
    }

    /**
     * Fees arrive in cents and are divided by 100.0; e.g. fixDeliveryCost 600 becomes 6.0 and
     * prints as "6.0" through %s, while the other fees go through the goods_price_num format and
     * then PriceFormatter.trimTrailingZeros.
     */
    override fun getDeliveryFeeRules(): String {
        val prompt = StringBuilder()
        val fixDeliveryFee = String.format(
            "每笔外送订单收取配送费%s元，具体配送费以门店补贴消费者后的金额为准，详情如下：\n",
            shopInfo!!.fixDeliveryCost / 100.0
        )
        // The distance is turned into a string first, so trimTrailingZeros works on its text form.
        val deliveryDistance =
            PriceFormatter.trimTrailingZeros(orderDetail!!.firstDeliveryDistance.toString())
        val firstDeliveryFee = String.format(
            ResourceUtils.getString(R.string.goods_price_num),
            orderDetail!!.firstDeliveryFee / 100.0
        )
        val agrandFirst = PriceFormatter.trimTrailingZeros(firstDeliveryFee)
        val extraDeliveryFee = String.format(
            ResourceUtils.getString(R.string.goods_price_num),
            orderDetail!!.extraDeliveryFee / 100.0
        )
        val agrandExtra = PriceFormatter.trimTrailingZeros(extraDeliveryFee)
        prompt.append(
            "${fixDeliveryFee}根据实际配送距离计算${deliveryDistance}公里内$agrandFirst" +
                    "元；超出范围每公里增加${agrandExtra}元\n" +
                    "（不足一公里按一公里计费）\n"
        )
        // The night surcharge line is added only when hasNightDefee is true and the fee is above
        // zero; unlike the lines before it, it has no trailing newline.
        if (orderDetail?.hasNightDefee!! && orderDetail?.nightDeFee!! > 0) {
            val nightDeFee = String.format(
                ResourceUtils.getString(R.string.goods_price_num),
                orderDetail!!.nightDeFee / 100.0
            )
            val agrandNight = PriceFormatter.trimTrailingZeros(nightDeFee)
            prompt.append("夜间配送加价${agrandNight}元")
        }
        return prompt.toString()
    }

    // 订单信息
    protected fun addOrderInfoItems(dataList: MutableList<IItem>) {
        // 订单信息
        val infoItem = OrderInfoItem(orderDetail, 39)
        // Rows appear in a fixed order: order time, order id, take number if not empty, tableware
        // for orderType 2, remark, then refund reason.
        infoItem.infoBeanList = ArrayList()
        infoItem.infoBeanList.add(InfoBean("下单时间", orderDetail?.orderTime))
        infoItem.infoBeanList.add(InfoBean("订单编号", orderDetail?.orderId))
        if (!TextUtils.isEmpty(orderDetail?.takeNo)) {
            infoItem.infoBeanList.add(InfoBean("取餐码", orderDetail?.takeNo))
        }
        // 外送外带
        if (orderDetail!!.orderType == 2) {
            // tableware 0 maps to the need_tableware string; any other value maps to
            // no_tableware_noicon.
            if (orderDetail!!.tableware == 0) {
                infoItem.infoBeanList.add(
                    InfoBean(
                        "餐具数量",
                        ResourceUtils.getString(R.string.need_tableware)
                    )
                )
            } else {
                infoItem.infoBeanList.add(
                    InfoBean(
                        "餐具数量",
                        ResourceUtils.getString(R.string.no_tableware_noicon)
                    )
                )
            }
        }

        // 订单备注
        if (!TextUtils.isEmpty(orderDetail?.remark)) {
            infoItem.infoBeanList.add(InfoBean("备注", orderDetail?.remark))
        }
        // refundReasonName wins; refundRemark is shown only when the name is empty, so there is at
        // most one reason row.
        if (!TextUtils.isEmpty(orderDetail?.refundReasonName)) {
            infoItem.infoBeanList.add(InfoBean("退单原因", orderDetail?.refundReasonName))
        } else if (!TextUtils.isEmpty(orderDetail?.refundRemark)) {
            infoItem.infoBeanList.add(InfoBean("退单原因", orderDetail?.refundRemark))
        }
        dataList.add(infoItem)
    }

    /**
     * Fields missing from the reply keep their earlier values; the reply then triggers a rebuild
     * so the footer can show the figures.
     */
    private fun requestPoints(orderId: String, price: Int) {
        val networkManager = LoaderProvider.getInstance()
        networkManager.goodsLoader.getOrderPointAndGrowth(orderId, price, 2)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    if (data.containsKey("point")) {
                        points = data.getIntValue("point")
                    }
                    if (data.containsKey("growth")) {
                        growth = data.getIntValue("growth")
                    }
                    refreshView()
                }
            })
    }

    /**
     * The response is parsed into OrderDetailResp; a null result goes to onFailure with code -1.
     */
    override fun loadOrder(orderId: String) {
        val networkManager = LoaderProvider.getInstance()
        networkManager.goodsLoader.getOrderDetail(orderId)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(data: JSONObject) {
                    val resp = data.toJavaObject(OrderDetailResp::class.java)
                    resp?.apply {
                        // The order is stored before the shop and points requests, so their
                        // refreshView calls can see it.
                        setOrderDetail(this)
                        requestShopInfo(shopId)

                        // 更新用户积分、成长积分
                        requestPoints(this.orderId, price)

                        // 订单状态
                        this@OrderDetailPresenter.setOrderStatus(nativeStatus)
                        // The view is told the new status together with refundStatus, apart from
                        // the item building.
                        orderDetailView?.onOrderStatusChanged(
                            this@OrderDetailPresenter.getOrderStatus(),
                            refundStatus
                        )
                    } ?: onFailure(-1, "订单数据为空")
                    // Loading is hidden on both the parsed and the null path; failures that come
                    // from the network path only show the retry.
                    orderDetailView?.onHideLoading()
                }

                override fun onStart() {
                    super.onStart()
                    orderDetailView?.onShowLoading()
                }

                // The raw message is toasted only in debuggable builds, while the retry is always
                // shown.
                override fun onFailure(code: Int, msg: String?) {
                    if (AppEnvironment.getInstance().isDebuggable) {
                        ToastUtils.show(msg)
                    }
                    orderDetailView?.showRetry(code, msg)
                }
            })
    }

    /***************************** 商品列表 *******************************/
    protected fun addOrderHeaderItems(dataList: MutableList<IItem>) {
        // 门店信息
        val orderShopItem = OrderShopItem()
        // takeType 2 takes its time from takeTime; deliveryType 2 then overwrites takeTime with
        // sendTime, so with both set the send time wins.
        if (orderDetail!!.takeType == 2) {
            orderShopItem.takeTime = orderDetail!!.takeTime
            orderShopItem.takeType = 2
        }
        orderShopItem.isRemainPay = true
        orderShopItem.mxbcShop = shopInfo
        orderShopItem.orderType = orderDetail!!.orderType
        orderShopItem.deliveryType = orderDetail!!.deliveryType
        if (orderDetail!!.deliveryType == 2) {
            orderShopItem.takeTime = orderDetail!!.sendTime
        }
        dataList.add(orderShopItem)
        // Pin orders list products in groups and hide the bottom bar; other orders use a flat
        // product list.
        if (orderDetail!!.isOrderPin) {
            // 拼团，分组显示商品
            dataList.add(buildGroupPinItem())

            // 隐藏底部栏
            orderDetailView?.hideBottomBar()
        } else {
            // 商品列表
            val orderAllProductItem = OrderAllProductItem()
            // Reads the showMore cache flag, defaulting to true; any exception from the lookup
            // falls back to false.
            try {
                orderAllProductItem.isShowAll =
                    ServiceManager.getService(CacheService::class.java)
                        .getCache("showMore", true)
            } catch (e: Exception) {
                orderAllProductItem.isShowAll = false
            }
            orderAllProductItem.products = ArrayList()
            // A null product list leaves the flat list empty but still adds the item.
            val orderDetailList = orderDetail!!.orderDetailList
            if (orderDetailList != null) {
                for (orderDetail in orderDetailList) {
                    val productItem = OrderProductItem(orderDetail)
                    orderAllProductItem.products.add(productItem)
                }
            }
            dataList.add(orderAllProductItem)
        }

        // 优惠活动、优惠券
        if (orderDetail!!.orderType != 3) {
            val couponItem = OrderCouponItem()
            couponItem.marketingName = orderDetail?.marketingName
            couponItem.marketingDiscount = orderDetail?.marketingDiscount ?: 0
            couponItem.couponDiscount = orderDetail?.couponDiscount ?: 0
            // The activity flag needs both a nonzero marketingDiscount and a non-empty
            // marketingId.
            couponItem.setActivity(
                orderDetail!!.marketingDiscount != 0
                        && !TextUtils.isEmpty(orderDetail!!.marketingId)
            )
            // 选中的适用优惠券
            if (!TextUtils.isEmpty(orderDetail?.couponCode)) {
                // With a coupon code a selected coupon is built from the order; without one, a
                // positive couponDiscount (e.g. 300) marks useVoucher instead.
                val coupon = Coupon().apply {
                    couponCode = orderDetail?.couponCode
                    couponName = orderDetail?.couponName
                    couponDiscount = orderDetail?.couponDiscount ?: 0
                }
                couponItem.selectCoupon = coupon
            } else if (couponItem.couponDiscount > 0) {
                couponItem.useVoucher = true
            }

            // Take-out orders add the delivery, merchant delivery and meal fees to the discount
            // section.
            if (orderDetail?.isOrderTakeOut!!) {
                // 配送费用
                couponItem.hasDeliveryFee = true
                couponItem.deliveryFee = orderDetail?.deliveryFee!!
                couponItem.deliveryFeeMerchant = orderDetail?.deliveryFeeMerchant!!
                couponItem.mealFee = orderDetail?.mealFee!!
            }
            dataList.add(couponItem)
        }

        // 价格信息
        val footItem = OrderFootItem()
        // The integer price is converted to double here with no division by 100.
        footItem.totalPrice = orderDetail!!.price.toDouble()
        footItem.productNumber = orderDetail!!.productCount
        // Points and growth are shown only when the attached view is a TakeAwayActivity.
        if (orderDetailView is TakeAwayActivity) {
            footItem.orderGrowth = growth
            footItem.orderPoint = points
        }
        dataList.add(footItem)
    }

    /***************************** 外送外带信息 *******************************/
    protected fun addTakeOutItems(dataList: MutableList<IItem>) {
        // 外送信息
        val takeOutItem = OrderTakeOutItem(orderDetail!!)
        dataList.add(takeOutItem)

        // 配送提示
        val nativeStatus: Int = orderDetail!!.nativeStatus
        // The delivery tip appears only for nativeStatus 7 or 8 with a non-empty privateNo;
        // deliveryType 1 also asks the view to show the self-delivery prompt.
        if (nativeStatus == 7 ||
            nativeStatus == 8
        ) {
            if (!TextUtils.isEmpty(orderDetail?.privateNo)) {
                val tipItem = OrderDeliveryTipItem()
                tipItem.privateNo = orderDetail?.privateNo
                dataList.add(tipItem)

                // 外卖自送
                if (orderDetail!!.deliveryType == 1) {
                    orderDetailView?.showSelfDeliveryTip(orderDetail?.orderId)
                }
            }
        }
    }

    /***************************** 退款信息 *******************************/
    protected fun addRefundItems(dataList: MutableList<IItem>) {
        // Each refund record becomes one PartRefundItem in list order; a null list adds nothing.
        if (orderDetail!!.orderRefundRecordVoList != null) {
            orderDetail!!.orderRefundRecordVoList?.forEach {
                val refundItem = PartRefundItem(it)
                dataList.add(refundItem)
            }
        }
    }

    protected fun setOrderStatus(orderStatus: Int) {
        this.orderStatus = orderStatus
    }

    /**
     * Does nothing until the shop info has arrived.
     */
    override fun callShop() {
        shopInfo?.let {
            orderDetailView?.showCallDialog(it)
        }
    }

    protected fun setOrderDetail(orderDetail: OrderDetailResp?) {
        this.orderDetail = orderDetail
    }

    /**
     * Only the view is dropped; pending callbacks still update the stored fields.
     */
    override fun release() {
        orderDetailView = null
    }

    /**
     * A view that is not an OrderDetailView is ignored, and the earlier view, if any, stays
     * attached.
     */
    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is OrderDetailView) {
            orderDetailView = iBaseView
        }
    }
}
