/*
 * Wraps one order detail response as a list row and turns its native status and refund status into
 * Chinese display labels, plus a product-count label. getOrderStatusStr and getTakeoutStatusStr
 * give the same labels except for statuses 2 and 6.
 */
package com.elsazo.luckycup.module.order.manage.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderItem implements IItem, Serializable {

    private static final long serialVersionUID = 5809883624419744085L;

    private OrderDetailResp orderDetail;

    public OrderItem(OrderDetailResp orderDetailResp) {
        this.orderDetail = orderDetailResp;
    }

    public OrderDetailResp getOrderDetail() {
        return orderDetail;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    /**
     * Needs a non-null orderDetail. Statuses 2 and 6 give the pickup-code prefix 取餐码:. Status 4
     * looks further at refundStatus. Status 3 and any code not listed fall through to 已完成.
     */
    public String getOrderStatusStr() {
        switch (orderDetail.getNativeStatus()) {
            case 1:
                return "待支付";
            case 2:
            case 6:
                return "取餐码:";
            case 4:
                // Refund sub-statuses 10, 20, 30 and 31 each get their own label. Any other
                // refundStatus, such as 0, gives the generic 退款中.
                if (orderDetail.refundStatus == 10) {
                    return "退款申请中";
                } else if (orderDetail.refundStatus == 20) {
                    return "已同意退款";
                } else if (orderDetail.refundStatus == 30) {
                    return "已退款";
                } else if (orderDetail.refundStatus == 31) {
                    return "退款失败";
                }
                return "退款中";
            case 5:
                return "已取消";
            case 7:
            case 8:
                return "等待送达";
            default:
                return "已完成";
        }
    }

    /**
     * A null detail gives an empty string. A count above 1 is formatted, so 3 gives 共3件, while 1,
     * 0 or a negative count all give 共1件.
     */
    public String getProductNumber() {
        if (orderDetail != null) {
            if (orderDetail.productCount > 1) {
                return String.format("共%s件", orderDetail.productCount);
            } else {
                return "共1件";
            }
        }
        return "";
    }

    /**
     * Works like getOrderStatusStr, except that statuses 2 and 6 read 等待送达 instead of the
     * pickup-code label. It also needs a non-null orderDetail.
     */
    public String getTakeoutStatusStr() {
        switch (orderDetail.getNativeStatus()) {
            case 1:
                return "待支付";
            case 2:
            case 6:
            case 7:
            case 8:
                return "等待送达";
            case 5:
                return "已取消";
            case 4:
                if (orderDetail.refundStatus == 10) {
                    return "退款申请中";
                } else if (orderDetail.refundStatus == 20) {
                    return "已同意退款";
                } else if (orderDetail.refundStatus == 30) {
                    return "已退款";
                } else if (orderDetail.refundStatus == 31) {
                    return "退款失败";
                }
                return "退款中";
            default:
                return "已完成";
        }
    }

}
