/*
 * Turns a response's list array into OrderDetailResp objects and hands them to the subclass's
 * onOrderListLoaded.
 */
package com.elsazo.luckycup.order.list.view;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.network.base.ApiObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderDetailListCallback extends ApiObserver {

    @Override
    protected void onObjectData(@NonNull JSONObject data) {
        // onOrderListLoaded runs inside the try, so an exception it throws also triggers a second
        // call with an empty list.
        try {
            onOrderListLoaded(data.getJSONArray("list").toJavaList(OrderDetailResp.class));
        } catch (Exception e) {
            // A missing or malformed list is reported as an empty one.
            onOrderListLoaded(new ArrayList<>());
        }
    }

    public abstract void onOrderListLoaded(List<OrderDetailResp> orders);
}
