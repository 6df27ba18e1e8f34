/*
 * Builds request bodies for the coupon, marketing-activity and virtual-order endpoints and returns
 * each call as an Observable of the raw response body. Each public method fills a fresh HashMap
 * and passes it through BaseRequest helpers: signParams, or buildParamsArray for redemption. It
 * then hands the map to the matching CouponApi method, whose Retrofit proxy is made once in the
 * constructor. The result goes through applySchedulers before reaching the caller. Calls share no
 * state beyond that one service proxy.
 */
package com.elsazo.luckycup.network.loader.impl;

import android.text.TextUtils;

import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.ICouponLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class CouponLoader extends BaseRequest implements ICouponLoader {

    /**
     * Retrofit proxy for CouponApi, created from the shared RetrofitClient in the constructor and
     * reused for every request this loader makes.
     */
    private CouponApi couponService;

    public CouponLoader() {
        couponService = RetrofitClient.getInstance().createService(CouponApi.class);
    }

    @Override
    public Observable<ResponseBody> previewCoupons(String shopId, String couponCallbackInfo, double discountAmount, List<GoodsItem> goodsLists, int orderType, int productCouponType) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("couponCallbackInfo", couponCallbackInfo);
        params.put("discountAmount", discountAmount);
        // The goods list is stored first as its toJson string so that signParams works on that
        // string form. After signing, the same key is overwritten with the list object. The sent
        // body therefore carries the list, while signParams only ever saw the string.
        params.put("goodsList", toJson(goodsLists));
        // Paging is fixed to the first page of 100 entries; callers cannot ask for further pages.
        params.put("pageNumber", 1);
        params.put("pageSize", 100);
        // Sent as a string while the other numbers go as numbers, e.g. orderType 2 becomes "2".
        params.put("orderType", String.valueOf(orderType));
        params.put("productCouponType", productCouponType);

        signParams(params);
        params.put("goodsList", goodsLists); // 签名之后再放进去
        return applySchedulers(couponService.availableCoupons(params));
    }

    @Override
    public Observable<ResponseBody> getCouponCount(int status, String shopId) {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case the shopId key is left
        // out rather than sent empty.
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        params.put("couponStatus", status);
        signParams(params);
        return applySchedulers(couponService.couponTotal(params));
    }

    @Override
    public Observable<ResponseBody> redeemCoupon(String redeemCode) {
        // Tags and values are paired by index: tags[0] "redeemCode" goes with the code and tags[1]
        // "customerId" with getCustomerId(). Both arrays must keep the same length and order.
        // Unlike the other methods, this one makes no direct signParams call.
        String[] tags = {"redeemCode", "customerId"};
        Object[] values = {redeemCode, getCustomerId()};
        return applySchedulers(couponService.redeem(buildParamsArray(tags, values)));
    }

    @Override
    public Observable<ResponseBody> refundBuyRecord(String orderId) {
        Map<String, Object> params = new HashMap<>();
        // The caller's orderId is sent under the key "orderCode", not "orderId" as in
        // getOrderCoupons.
        params.put("orderCode", orderId);
        signParams(params);
        return applySchedulers(couponService.refundVirtualOrder(params));
    }

    @Override
    public Observable<ResponseBody> getOrderCoupons(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        signParams(params);
        return applySchedulers(couponService.orderCouponDetail(params));
    }

    @Override
    public Observable<ResponseBody> receiveCoupon(String marketingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("marketingId", marketingId);
        // Besides the activity id, the body carries the current customer id and phone number taken
        // from BaseRequest.
        params.put("customerId", getCustomerId());
        params.put("mobilePhone", getMobilePhone());
        signParams(params);
        return applySchedulers(couponService.receiveCoupons(params));
    }

    @Override
    public Observable<ResponseBody> checkCoupon(String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        signParams(params);
        return applySchedulers(couponService.shopCouponTotal(params));
    }

    @Override
    public Observable<ResponseBody> getActivityInfo(String marketingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("marketingId", marketingId);
        signParams(params);
        return applySchedulers(couponService.getMarketingInfo(params));
    }

    @Override
    public Observable<ResponseBody> getCoupons(int couponStatus, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("couponStatus", couponStatus);
        params.put("pageNumber", pageNum);
        params.put("pageSize", pageSize);
        signParams(params);
        return applySchedulers(couponService.listCoupons(params));
    }

    @Override
    public Observable<ResponseBody> getBuyRecordList(int page) {
        Map<String, Object> params = new HashMap<>();
        // This endpoint uses "page" and "limit" keys instead of "pageNumber" and "pageSize", with
        // the page size fixed at 10.
        params.put("page", page);
        params.put("limit", 10);
        signParams(params);
        return applySchedulers(couponService.virtualOrderList(params));
    }

    /**
     * Each method POSTs the given map as the request body and returns the unparsed ResponseBody.
     * Because every path starts with "/", Retrofit resolves it against the root of the base URL's
     * host, dropping any path the base URL has.
     */
    interface CouponApi {
        @POST("/api/v1/customercoupons/orderCouponDetail")
        Observable<ResponseBody> orderCouponDetail(@Body Map<String, Object> params);

        @POST("/api/v2/order/virtual/list")
        Observable<ResponseBody> virtualOrderList(@Body Map<String, Object> params);

        @POST("/api/v1/customercoupons/coupons")
        Observable<ResponseBody> listCoupons(@Body Map<String, Object> params);

        @POST("/api/v2/order/virtual/refund")
        Observable<ResponseBody> refundVirtualOrder(@Body Map<String, Object> params);

        @POST("/api/v1/customercoupons/total")
        Observable<ResponseBody> couponTotal(@Body Map<String, Object> params);

        @POST("/api/v2/shop/receiveCouponsByYjlq")
        Observable<ResponseBody> receiveCoupons(@Body Map<String, Object> params);

        @POST("/api/v1/customercoupons/shopTotal")
        Observable<ResponseBody> shopCouponTotal(@Body Map<String, Object> params);

        @POST("/api/v2/shop/getMarketingInfoByYjlq")
        Observable<ResponseBody> getMarketingInfo(@Body Map<String, Object> params);

        @POST("/api/v1/customercoupons/availableCouponsNew")
        Observable<ResponseBody> availableCoupons(@Body Map<String, Object> params);

        @POST("/api/v2/shop/redeem")
        Observable<ResponseBody> redeem(@Body Map<String, Object> params);
    }
}
