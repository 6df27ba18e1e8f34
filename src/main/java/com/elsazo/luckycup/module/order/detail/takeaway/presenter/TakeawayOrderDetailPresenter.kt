/*
 * Builds the item list for a takeaway order-detail screen from the order held by the base
 * presenter. For orderType 2 it adds a status header whose tip depends on deliveryType, where type
 * 2 also adds a driver card, and it shows the header title. Other order types get a TakeStatusItem
 * instead. Base-class header, takeout (type 2 only), info and refund items follow, then a tail
 * item. Last, the take number, status and full list go to the view.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.presenter

import com.elsazo.luckycup.R
import com.elsazo.luckycup.module.coupon.mine.model.TailItem
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailPresenter
import com.elsazo.luckycup.module.order.detail.takeaway.model.OrderDriverStatusItem
import com.elsazo.luckycup.module.order.detail.takeaway.model.TakeStatusItem
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderStatusItem
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.utils.ResourceUtils

class TakeawayOrderDetailPresenter : OrderDetailPresenter() {

    override fun refreshView() {
        val items = mutableListOf<IItem>()

        // getOrderDetail must be non-null here, because the !! throws if refreshView runs before
        // an order is loaded.
        val orderDetailResp = getOrderDetail()!!
        if (orderDetailResp.orderType == 2) {
            val orderStatusItem = OrderStatusItem()
            orderStatusItem.imgDrawable = R.drawable.img_driver_king
            orderStatusItem.title = ResourceUtils.getString(R.string.order_delivery_wait_status)
            if (getOrderDetail()!!.deliveryType == 2) {
                // The tip is the finish text followed directly by sendTime, with no separator
                // between them.
                orderStatusItem.statusTip =
                    ResourceUtils.getString(R.string.order_driver_finish) + getOrderDetail()!!.sendTime
                items.add(orderStatusItem)
                val driverStatusItem = OrderDriverStatusItem()
                driverStatusItem.driverStatus = getOrderDetail()!!.driverStatus
                driverStatusItem.driverName = getOrderDetail()!!.driverName
                driverStatusItem.driverPhone = getOrderDetail()!!.driverPhone
                driverStatusItem.orderDetailResp = getOrderDetail()
                items.add(driverStatusItem)
            } else {
                orderStatusItem.statusTip = ResourceUtils.getString(R.string.order_custom_deliver_tip)
                items.add(orderStatusItem)
            }
            getOrderDetailView()?.showHeaderText(orderStatusItem.title)
        } else {
            items.add(TakeStatusItem(getOrderDetail()!!.orderStatus))
        }

        addOrderHeaderItems(items)

        if (getOrderDetail()!!.orderType == 2) {
            addTakeOutItems(items)
        }
        addOrderInfoItems(items)
        addRefundItems(items)

        items.add(TailItem())

        getOrderDetailView()?.showTakeCodeAndStatus(
            getOrderDetail()!!.takeNo,
            getOrderDetail()!!.orderStatus
        )

        getOrderDetailView()?.setItems(items)
    }
}
