/*
 * Wraps one refund record from the order detail response as a list row in group 3 with the fixed
 * item type 40, holding that record final.
 */
package com.elsazo.luckycup.module.order.detail.detail.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

public class PartRefundItem implements IItem {

    private final OrderDetailResp.OrderRefundRecordVo refundRecordVo;

    public PartRefundItem(OrderDetailResp.OrderRefundRecordVo refundRecordVo) {
        this.refundRecordVo = refundRecordVo;
    }

    public OrderDetailResp.OrderRefundRecordVo getRefundRecordVo() {
        return refundRecordVo;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 40;
    }
}
