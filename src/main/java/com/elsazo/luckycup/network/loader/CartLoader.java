package com.elsazo.luckycup.network.loader;

import com.elsazo.luckycup.module.order.menu.param.AddCartParam;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.model.SelectedVoucherList;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CartLoader {

    Observable<ResponseBody> clearCart();

    Observable<ResponseBody> setCartItemCount(String cartProductId, int activityId, int count);

    Observable<ResponseBody> selectCartItem(String cartProductId, int actionType);

    Observable<ResponseBody> getProductDetail(int activityId, String shopId, String deliveryDate);

    /**
     * 商品添加到购物车
     */
    Observable<ResponseBody> addToCart(int formAction,
                                       @NotNull AddCartParam cartParam);

    Observable<ResponseBody> queryMarketInfo(String cartProductId, int status);

    /**
     * Takes a list of ids, whereas the submit methods take cartProductIds as one String.
     */
    Observable<ResponseBody> queryPoints(List<String> cartProductIds);

    Observable<ResponseBody> removeCartItem(int activityId, String cartProductId);

    Observable<ResponseBody> getCouponDetail(String shopId, List<String> cartProductIds);

    Observable<ResponseBody> getCartProductDetail(@NotNull String cartProductId);

    Observable<ResponseBody> loadOrderList(int status, int pageNo, int pageSize);

    Observable<ResponseBody> getCartSummary(String shopId);

    Observable<ResponseBody> updateCartItemNum(int activityId, String cartId, int num, int actionType);

    Observable<ResponseBody> updateCart(int actionType,
                                        @NotNull AddCartParam param);

    /**
     * couponId and customerCouponId are ints here; deliveryDate and selectedVoucherList may be
     * null.
     */
    Observable<ResponseBody> previewOrder(int cartType, String shopId,
                                          int couponId,
                                          @Nullable String deliveryDate,
                                          int customerCouponId,
                                          @Nullable List<SelectedVoucherList> selectedVoucherList);

    /**
     * Parameter order differs from submitPlusOrderWithVouchers; cartProductIds and couponIds are
     * both Strings, so swapping them still compiles.
     */
    Observable<ResponseBody> submitPlusOrder(String shopId,
                                             int orderType,
                                             String cartProductIds,
                                             List<PlusMarketingInfo.UploadPlusProduct> exchangeProducts,
                                             int payType,
                                             String couponIds,
                                             int deliveryType,
                                             List<SelectedVoucherList> selectedVoucherList);

    /**
     * Takes a seatCode and no payType, and lists its arguments in another order than
     * submitPlusOrder.
     */
    Observable<ResponseBody> submitPlusOrderWithVouchers(String shopId,
                                                         int orderType,
                                                         String seatCode,
                                                         List<SelectedVoucherList> selectedVoucherList,
                                                         List<PlusMarketingInfo.UploadPlusProduct> exchangeProducts,
                                                         String cartProductIds,
                                                         String couponIds,
                                                         int deliveryType);

    Observable<ResponseBody> getOneMoreInfo(String shopId);

    /**
     * selectedVoucherList is a String here, unlike the list type used by the order methods.
     */
    Observable<ResponseBody> applyVoucher(String cartProductId, int activityId, int customerCouponId, String selectedVoucherList);

    Observable<ResponseBody> queryCategories(int channelType, String shopId);

    Observable<ResponseBody> submitCart(String idempotentShopId,
                                        int targetCartType,
                                        String deliveryDateOrSeatCode,
                                        List<AddCartParam> param);
}
