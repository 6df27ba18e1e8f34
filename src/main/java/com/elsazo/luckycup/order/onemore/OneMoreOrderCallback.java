/*
 * Handles the reorder-info response for one order. Take-out orders parse the body as OneMoreinfo
 * and ask AddressService for its consignee address, and the flow continues in
 * OneMoreAddressListener. Other orders go straight to the menu. A failure only shows the error
 * message as a toast.
 */
package com.elsazo.luckycup.order.onemore;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.model.OneMoreinfo;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

class OneMoreOrderCallback extends ApiObserver {

    final OrderDetailResp orderDetail;

    OneMoreOrderCallback(OrderDetailResp orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    protected void onObjectData(@NonNull JSONObject object) {
        super.onObjectData(object);
        if (orderDetail.isOrderTakeOut()) {
            OneMoreinfo info = object.toJavaObject(OneMoreinfo.class);
            // A body that parses to null ends the flow with no navigation and no message.
            if (info != null) {
                AddressService service = ServiceManager.getService(AddressService.class);
                service.getAddressInfo(info.consigneeAddressId, new OneMoreAddressListener(orderDetail));
            }
        } else {
            OneMoreOrderHelper.gotoMenu(orderDetail);
        }
    }

    @Override
    protected void onFailure(int errCode, String errMsg) {
        ToastUtils.show(errMsg);
    }
}
