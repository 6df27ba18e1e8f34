/*
 * Builds request bodies for the ordering flow (cart, menu, settlement, order save, cancel, refund
 * and points) and sends each one through a Retrofit interface, returning the response-body
 * Observable wrapped by applySchedulers. Most public methods fill a new HashMap, sign it through
 * the base class, and pass it to a single OrderApi call. The only state kept between calls is the
 * api proxy. Settlement, price preview, marketing and save also read values that other code has
 * stored in CacheService, such as transToken with buyNowProducts, pointType, last_select_type and
 * pointDeduct, so those entries change the body that is sent. saveOrder removes pointType from the
 * cache after reading it, so later settlement updates send no discountsType until the value is
 * stored again.
 */
package com.elsazo.luckycup.network.loader.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem;
import com.elsazo.luckycup.module.order.menu.param.AddCartParam;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.model.SelectedVoucherList;
import com.elsazo.luckycup.module.order.pay.confirm.model.LastSelect;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;
import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.CartLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every signed request puts all its fields first and calls signParams last. A field added after
 * signing is not covered by it; only the plus-product swap relies on that. Most methods send
 * orderType as a string; getProductDetail and submitCart send it as an int.
 */
public class OrderLoader extends BaseRequest implements CartLoader {
    /**
     * Maps each call to a path on the server that RetrofitClient is configured for. The POST
     * methods take the filled parameter map as the request body, and the two GET methods send only
     * what their path holds.
     */
    interface OrderApi {

        @GET("/api/v1/refundreasonconf/list")
        Observable<ResponseBody> listRefundReasons();

        /**
         * Shared by updateSettlement and submitCart, which build quite different bodies for this
         * one endpoint.
         */
        @POST("/api/v3/shoppingCart/settlement/update")
        Observable<ResponseBody> updateSettlement(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/order/onemore")
        Observable<ResponseBody> reorder(@Body Map<String, Object> param);

        @POST("/api/v2/order/save")
        Observable<ResponseBody> saveOrder(@Body Map<String, Object> param);

        @POST("/api/v2/shop/product/detail")
        Observable<ResponseBody> getProductDetail(@Body Map<String, Object> param);

        /**
         * orderCode is substituted into the URL path, so it is the only input that getOrderDetail
         * sends.
         */
        @GET("/api/v2/order/cust/info/{orderCode}")
        Observable<ResponseBody> getCustomerOrderInfo(@Path("orderCode")String orderCode);

        @POST("/api/v2/order/cancel")
        Observable<ResponseBody> cancelOrder(@Body Map<String, Object> param);

        /**
         * Reached through previewOrder; no public method of the loader is named calcPrice.
         */
        @POST("/api/v3/shoppingCart/calcprice")
        Observable<ResponseBody> calcPrice(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/updateProductQty")
        Observable<ResponseBody> updateProductQty(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/settlement/marketing/list")
        Observable<ResponseBody> settlementMarketingList(@Body Map<String, Object> param);

        @POST("/api/v2/shop/product/multiquery")
        Observable<ResponseBody> queryProducts(@Body Map<String, Object> param);

        @POST("/api/v2/shop/menu/info")
        Observable<ResponseBody> queryMenuInfo(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/listCartProducts")
        Observable<ResponseBody> listCartProducts(@Body Map<String, Object> param);

        @POST("/api/v2/order/cust/list")
        Observable<ResponseBody> listCustomerOrders(@Body Map<String, Object> param);

        @POST("/api/v2/order/refund")
        Observable<ResponseBody> refundOrder(@Body Map<String, Object> param);

        @POST("/api/v1/customer/getOrderPointAndGrowth")
        Observable<ResponseBody> getOrderPointAndGrowth(@Body Map<String, Object> param);

        @POST("/api/v2/shop/listMarketing")
        Observable<ResponseBody> listMarketing(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/clearCart")
        Observable<ResponseBody> clearCart(@Body Map<String, Object> param);

        @POST("/api/v1/accumulatePoint/querySchedule")
        Observable<ResponseBody> querySchedule(@Body Map<String, Object> param);

        @POST("/api/v3/shoppingCart/addProduct")
        Observable<ResponseBody> addProduct(@Body Map<String, Object> param);
    }

    /**
     * Created once per loader instance from the shared RetrofitClient, and every public method
     * below sends its request through this proxy.
     */
    private final OrderApi api = RetrofitClient.getInstance().createService(OrderApi.class);

    @Override
    public Observable<ResponseBody> listCartProducts(int orderType, String shopId, int productCount, int skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderType", String.valueOf(orderType));
        // Only orderType 2 looks up a cached takeout address. For any other type the body has no
        // consigneeAddressId key at all.
        if (orderType == 2) {
            try {
                // Any exception from the service lookup, the cache read or the implicit cast to
                // TakeoutInfoItem is caught below. A missing or mismatched cache entry therefore
                // drops the address instead of failing the whole request.
                TakeoutInfoItem cache = ServiceManager.getService(CacheService.class).getCache("key_order_takeout_info");
                if (cache != null) {
                    params.put("consigneeAddressId", cache.getConsigneeAddressId());
                }
            } catch (Exception e) {
                // the takeout address is optional; go on without it
            }
        }
        // customerId comes from the base class, not from the arguments. Both coupon modes that
        // follow are fixed at 0 for cart listing.
        params.put("customerId", getCustomerId());
        params.put("shopId", shopId);
        params.put("useCouponMode", 0);
        params.put("useProductVoucherMode", 0);
        signParams(params);
        return applySchedulers(api.listCartProducts(params));
    }

    @Override
    public Observable<ResponseBody> queryMarketInfo(String shopId, int orderType) {
        // Sends only shop and order type, with no customer id, unlike the cart calls.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shopId", shopId);
        hashMap.put("orderType", String.valueOf(orderType));
        signParams(hashMap);
        return applySchedulers(api.listMarketing(hashMap));
    }

    @Override
    public Observable<ResponseBody> queryCategories(int orderType, String shopId) {
        Map<String, Object> param = new HashMap<>();
        param.put("shopId", shopId);
        param.put("orderType", String.valueOf(orderType));
        signParams(param);
        return applySchedulers(api.queryMenuInfo(param));
    }
    @Override
    public Observable<ResponseBody> getOrderDetail(@NonNull String orderCode) {
        return applySchedulers(api.getCustomerOrderInfo(orderCode));
    }

    @Override
    public Observable<ResponseBody> cancelOrder(String orderCode) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderCode", orderCode);
        signParams(param);
        return applySchedulers(api.cancelOrder(param));
    }

    @Override
    public Observable<ResponseBody> getOneMoreInfo(String orderCode) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderCode", orderCode);
        signParams(param);
        return applySchedulers(api.reorder(param));
    }

    @Override
    public Observable<ResponseBody> addProduct(int orderType, @NonNull AddCartParam param) {
        // Copies the AddCartParam fields one by one. HashMap keeps null values, so a null field
        // such as consigneeAddressId is still put under its key rather than skipped.
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", param.customerId);
        params.put("attributeIds", param.attributeIds);
        params.put("cupId", param.cupId);
        params.put("modifiedTime", param.modifiedTime);
        params.put("productAmount", param.productAmount);
        params.put("productCouponId", param.productCouponId);
        params.put("productId", param.productId);
        params.put("shopId", param.shopId);
        params.put("specIds", param.specIds);
        params.put("consigneeAddressId", param.consigneeAddressId);
        // comboProductDetail is the one field left out when it is null or empty, so non-combo
        // products send no such key.
        if (param.comboProductDetail != null && param.comboProductDetail.size() > 0) {
            params.put("comboProductDetail", param.comboProductDetail);
        }
        params.put("orderType", String.valueOf(orderType));
        params.put("useCouponMode", 0);
        params.put("useProductVoucherMode", 0);
        signParams(params);
        return applySchedulers(api.addProduct(params));
    }

    @Override
    public Observable<ResponseBody> clearCart(int orderType, String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderType", String.valueOf(orderType));
        // As in listCartProducts, the customer id comes from the base class and is not taken from
        // the arguments.
        params.put("customerId", getCustomerId());
        params.put("shopId", shopId);
        signParams(params);
        return applySchedulers(api.clearCart(params));
    }

    @Override
    public Observable<ResponseBody> getProductDetail(int orderType, String productId, String shopId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderType", orderType);
        hashMap.put("productId", productId);
        hashMap.put("shopId", shopId);
        signParams(hashMap);
        return applySchedulers(api.getProductDetail(hashMap));
    }

    @Override
    public Observable<ResponseBody> updateProductQty(int orderType, @NonNull AddCartParam param) {
        // Builds the same body as addProduct field for field and differs only in the endpoint.
        // Changing one key set without the other makes the two requests diverge.
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", param.customerId);
        params.put("attributeIds", param.attributeIds);
        params.put("cupId", param.cupId);
        params.put("modifiedTime", param.modifiedTime);
        params.put("productAmount", param.productAmount);
        params.put("productCouponId", param.productCouponId);
        params.put("productId", param.productId);
        params.put("shopId", param.shopId);
        params.put("specIds", param.specIds);
        params.put("consigneeAddressId", param.consigneeAddressId);
        if (param.comboProductDetail != null && param.comboProductDetail.size() > 0) {
            params.put("comboProductDetail", param.comboProductDetail);
        }
        params.put("orderType", String.valueOf(orderType));
        params.put("useCouponMode", 0);
        params.put("useProductVoucherMode", 0);
        signParams(params);
        return applySchedulers(api.updateProductQty(params));
    }

    @Override
    public Observable<ResponseBody> loadOrderList(int orderType, int pageNum, int pageSize) {
        Map<String, Object> param = new HashMap<>();
        // The server keys differ from the parameter names: orderType goes as an int under type,
        // pageNum under page and pageSize under limit. For example, (1, 2, 20) gives type 1, page
        // 2, limit 20.
        param.put("type", orderType);
        param.put("page", pageNum);
        param.put("limit", pageSize);
        signParams(param);
        return applySchedulers(api.listCustomerOrders(param));
    }

    @Override
    public Observable<ResponseBody> getRefundReasons() {
        // An unsigned GET with no parameters.
        return applySchedulers(api.listRefundReasons());
    }

    @Override
    public Observable<ResponseBody> queryProducts(String shopId, List<String> productIdList) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shopId", shopId);
        // The id list goes into the body as the List object itself; a null or empty list is passed
        // on unchanged.
        hashMap.put("productIdList", productIdList);
        signParams(hashMap);
        return applySchedulers(api.queryProducts(hashMap));
    }

    @Override
    public Observable<ResponseBody> updateSettlement(String shopId, int orderType, String addressId, List<PlusMarketingInfo.UploadPlusProduct> uploadPlusProductList, int useCouponMode, String couponCode, int useProductVoucherMode, List<SelectedVoucherList> selectedProductVoucherList) {

        Map<String, Object> param = new HashMap<>();
        param.put("shopId", shopId);
        // pointType is read here but not cleared, so it is sent on every settlement update until
        // saveOrder removes it.
        if (ServiceManager.getService(CacheService.class).getCache("pointType") != null) {
            param.put("discountsType", ServiceManager.getService(CacheService.class).getCache("pointType"));
        }
        param.put("orderType", String.valueOf(orderType));
        // A null or empty addressId, and likewise couponCode below, is left out rather than sent
        // as an empty value.
        if (!TextUtils.isEmpty(addressId)) param.put("consigneeAddressId", addressId);
        param.put("useCouponMode", useCouponMode);

        if (!TextUtils.isEmpty(couponCode)) param.put("couponCode", couponCode);
        param.put("useProductVoucherMode", useProductVoucherMode);
        // Unlike previewOrder, this body always carries selectedProductVoucherList, because a null
        // argument becomes an empty list.
        if (selectedProductVoucherList == null) {
            param.put("selectedProductVoucherList", new ArrayList());
        } else {
            param.put("selectedProductVoucherList", selectedProductVoucherList);
        }
        // products and transToken are added only as a pair: if either cache entry is null, neither
        // is sent. previewOrder, getSettlementMarketing and saveOrder repeat this same check.
        if (ServiceManager.getService(CacheService.class).getCache("transToken") != null && ServiceManager.getService(CacheService.class).getCache("buyNowProducts") != null) {
            List buyProducts = ServiceManager.getService(CacheService.class).getCache("buyNowProducts");
            String transToken = ServiceManager.getService(CacheService.class).getCache("transToken");
            param.put("products", buyProducts);
            param.put("transToken", transToken);
        }
        if (ServiceManager.getService(CacheService.class).getCache("last_select_type") != null) {
            // The cached last_select_type must be stored as an Integer, since the cast unboxes it
            // and any other type throws ClassCastException here. Null is already ruled out by the
            // check above.
            LastSelect lastSelect = new LastSelect((int) ServiceManager.getService(CacheService.class).getCache("last_select_type"));
            param.put("lastSelect", lastSelect);
        }
        if (ServiceManager.getService(CacheService.class).getCache("pointDeduct") != null) {
            // Only marketingId and pointUsed are copied into a plain map, so no other field of the
            // cached PointDeductItem reaches the server.
            PointDeductItem pointDeductItem = ServiceManager.getService(CacheService.class).getCache("pointDeduct");
            Map map = new HashMap<>();
            map.put("marketingId", pointDeductItem.marketingId);
            map.put("pointUsed", pointDeductItem.pointUsed);
            param.put("pointDeduct", map);
        }
        // A null or empty plus-product list means the key is absent from both the signed body and
        // the sent body. Both branches post to the same endpoint.
        if (uploadPlusProductList != null && uploadPlusProductList.size() > 0) {
            // sign over the JSON form of the list, then send the list itself
            param.put("plusDiscountProductList", toJson(uploadPlusProductList));
            signParams(param);
            param.put("plusDiscountProductList", uploadPlusProductList);
            return applySchedulers(api.updateSettlement(param));
        } else {
            signParams(param);
            return applySchedulers(api.updateSettlement(param));
        }

    }

    @Override
    public Observable<ResponseBody> previewOrder(int orderType, String shopId, int useCouponMode, @Nullable String couponCode, int useProductVoucherMode, @Nullable List<SelectedVoucherList> selectedProductVoucherList) {
        Map<String, Object> param = new HashMap<>();
        // customerId is included here, which updateSettlement does not add.
        param.put("orderType", String.valueOf(orderType));
        param.put("customerId", getCustomerId());
        param.put("shopId", shopId);
        param.put("useCouponMode", useCouponMode);
        if (!TextUtils.isEmpty(couponCode)) param.put("couponCode", couponCode);
        param.put("useProductVoucherMode", useProductVoucherMode);
        // The voucher list is sent only when it is non-null and useProductVoucherMode is not -1.
        // For example, mode -1 with a non-empty list still sends no list, and mode 0 with a null
        // list sends none either.
        if (selectedProductVoucherList != null && useProductVoucherMode != -1)
            param.put("selectedProductVoucherList", selectedProductVoucherList);
        if (ServiceManager.getService(CacheService.class).getCache("transToken") != null && ServiceManager.getService(CacheService.class).getCache("buyNowProducts") != null) {
            List buyProducts = ServiceManager.getService(CacheService.class).getCache("buyNowProducts");
            String transToken = ServiceManager.getService(CacheService.class).getCache("transToken");
            param.put("products", buyProducts);
            param.put("transToken", transToken);
        }

        signParams(param);
        // pointType, lastSelect and pointDeduct are not read for the preview, so this body carries
        // none of them.
        return applySchedulers(api.calcPrice(param));
    }

    @Override
    public Observable<ResponseBody> getSettlementMarketing(String shopId, int orderType) {
        // Sends only the order type, the shop and the cached buy-now pair, with no customer id and
        // no coupon fields.
        Map<String, Object> param = new HashMap<>();
        param.put("orderType", String.valueOf(orderType));
        param.put("shopId", shopId);
        if (ServiceManager.getService(CacheService.class).getCache("transToken") != null && ServiceManager.getService(CacheService.class).getCache("buyNowProducts") != null) {
            List buyProducts = ServiceManager.getService(CacheService.class).getCache("buyNowProducts");
            String transToken = ServiceManager.getService(CacheService.class).getCache("transToken");
            param.put("products", buyProducts);
            param.put("transToken", transToken);
        }

        signParams(param);
        return applySchedulers(api.settlementMarketingList(param));
    }

    @Override
    public Observable<ResponseBody> saveOrder(String shopId, int orderType, String couponCode, List<SelectedVoucherList> selectedVoucherList, List<PlusMarketingInfo.UploadPlusProduct> uploadPlusProductList, String remark, String takeTime, int tableware) {
        Map<String, Object> param = new HashMap<>();
        // appType and orderChannel are the same fixed strings on every save.
        param.put("appType", "1");
        param.put("orderChannel", "1");
        param.put("orderType", String.valueOf(orderType));
        param.put("shopId", shopId);
        // couponCode is always present, because an empty or null code is sent as an empty string,
        // whereas updateSettlement omits it.
        if (!TextUtils.isEmpty(couponCode)) {
            param.put("couponCode", couponCode);
        } else {
            param.put("couponCode", "");
        }
        // selectedVoucherList must not be null, because its size is read with no null check and a
        // null list throws before any request is built. An empty list just leaves the key out.
        if (selectedVoucherList.size() > 0)
            param.put("selectedProductVoucherList", selectedVoucherList);
        param.put("remark", remark);
        // takeType follows takeTime: a null or empty takeTime gives 1 and any other value gives 2.
        // For example, takeTime "" sends takeType 1 together with takeTime "".
        param.put("takeType", TextUtils.isEmpty(takeTime) ? 1 : 2);
        param.put("takeTime", takeTime);
        // tableware is sent only for orderType 2; for other types the argument is ignored.
        if (orderType == 2) param.put("tableware", tableware);
        if (ServiceManager.getService(CacheService.class).getCache("pointType") != null) {
            // The cached value must be an Integer, because it is cast and sent as an int. It is
            // then removed from the cache, so this save uses it up and later settlement updates
            // omit discountsType.
            param.put("discountsType", ((Integer) ServiceManager.getService(CacheService.class).getCache("pointType")).intValue());
            ServiceManager.getService(CacheService.class).clearKey("pointType");
        }

        if (ServiceManager.getService(CacheService.class).getCache("transToken") != null && ServiceManager.getService(CacheService.class).getCache("buyNowProducts") != null) {
            List buyProducts = ServiceManager.getService(CacheService.class).getCache("buyNowProducts");
            String transToken = ServiceManager.getService(CacheService.class).getCache("transToken");
            param.put("products", buyProducts);
            param.put("transToken", transToken);
        }

        if (uploadPlusProductList != null && uploadPlusProductList.size() > 0) {
            // sign over the JSON form of the list, then send the list itself
            param.put("plusDiscountProductList", toJson(uploadPlusProductList));
            signParams(param);
            param.put("plusDiscountProductList", uploadPlusProductList);
            return applySchedulers(api.saveOrder(param));
        } else {
            signParams(param);
            return applySchedulers(api.saveOrder(param));
        }
    }

    @Override
    public Observable<ResponseBody> submitCart(String shopId, int orderType, String addressId, List<AddCartParam> products) {
        // Posts to the same settlement endpoint as updateSettlement but uses explicit arguments
        // only. No cache value is read, both coupon modes are fixed at 0, and the AddCartParam
        // list goes under products.
        Map<String, Object> param = new HashMap<>();
        param.put("shopId", shopId);
        param.put("orderType", orderType);
        if (!TextUtils.isEmpty(addressId)) {
            param.put("consigneeAddressId", addressId);
        }
        param.put("useCouponMode", 0);
        param.put("useProductVoucherMode", 0);
        param.put("products", products);
        signParams(param);
        return applySchedulers(api.updateSettlement(param));
    }

    @Override
    public Observable<ResponseBody> refundOrder(String orderCode, int refundReason, int refundReasonType, String refundReasonRemark) {
        Map<String, Object> param = new HashMap<>();
        param.put("orderCode", orderCode);
        // When refundReason is 12 the key is left out, while refundReasonType and refundRemark are
        // still sent. Any other value, including 0, is sent as given.
        if (refundReason != 12) param.put("refundReason", refundReason);
        param.put("refundReasonType", refundReasonType);
        // The remark argument is sent under the key refundRemark.
        param.put("refundRemark", refundReasonRemark);
        signParams(param);
        return applySchedulers(api.refundOrder(param));
    }

    @Override
    public Observable<ResponseBody> queryPoints(List<String> shopIds) {
        Map<String, Object> param = new HashMap<>();
        // A null or empty shopIds list leaves the map empty, and that empty map is still signed
        // and posted.
        if (shopIds != null && shopIds.size() > 0) {
            param.put("shopIds", shopIds);
        }
        signParams(param);
        return applySchedulers(api.querySchedule(param));
    }

    @Override
    public Observable<ResponseBody> getOrderPointAndGrowth(String orderCode, int payAmount, int pageType) {
        Map<String, Object> param = new HashMap<>();
        // The order code goes under orderId and payAmount goes under actualPayAmount as an int,
        // with no unit conversion.
        param.put("orderId", orderCode);
        param.put("actualPayAmount", payAmount);
        param.put("pageType", pageType);
        signParams(param);
        return applySchedulers(api.getOrderPointAndGrowth(param));
    }
}
