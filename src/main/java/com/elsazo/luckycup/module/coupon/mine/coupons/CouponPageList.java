/*
 * Parses one page of a paged coupon response and turns it into callbacks. The page numbers and the
 * list are read from the JSON object, and each page's coupons are appended to a list that the
 * instance keeps. Subclasses are then told the list so far, that the first page is empty, or that
 * no more pages exist.
 */
package com.elsazo.luckycup.module.coupon.mine.coupons;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.network.base.ApiObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class CouponPageList extends ApiObserver {
    /**
     * Grows across pages within one instance and is never cleared here.
     */
    private final List<Coupon> coupons = new ArrayList<>();
    public int totalPage;
    public int currPage;

    @Override
    protected void onObjectData(@NonNull JSONObject object) {
        // Any parse failure falls through with the page fields and the list as they stood when the
        // exception was thrown.
        try {
            totalPage = object.getInteger("totalPage");
            currPage = object.getInteger("currPage");
            object.getInteger("totalCount").intValue();
            object.getInteger("totalCount").intValue();
            JSONArray array = object.getJSONArray("list");
            List<Coupon> coupons = array.toJavaList(Coupon.class);
            this.coupons.addAll(coupons);
        } catch (Exception ignore) {
        }
        if (coupons.isEmpty()) {
            if (currPage == 1) {
                onFirstPageEmpty();
            } else {
                onNoMorePages();
            }
        } else {
            // Passes the whole accumulated list: two ten-item pages give 10 coupons, then 20.
            onCouponsLoaded(coupons);
        }
        if (currPage == totalPage) {
            // 最后一页，已经没有数据
            onNoMorePages();
        }
    }

    public void onFirstPageEmpty() {

    }

    public abstract void onCouponsLoaded(@NonNull List<Coupon> coupons);

    public abstract void onNoMorePages();
}
