/*
 * Declares the menu, cart, checkout and order requests, each returning the raw response body as an
 * Observable for the caller to parse. Most calls carry an orderType together with a shopId. The
 * checkout calls share the coupon mode, coupon code and product voucher list arguments.
 */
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

    Observable<ResponseBody> getRefundReasons();

    Observable<ResponseBody> getOrderPointAndGrowth(String orderId, int payAmount, int pageType);

    Observable<ResponseBody> getSettlementMarketing(String shopId, int orderType);

    Observable<ResponseBody> getProductDetail(int orderType, String productId, String shopId);

    /**
     * Takes the same single AddCartParam as addProduct, while submitCart takes a list of them
     * together with an address id.
     */
    Observable<ResponseBody> updateProductQty(int orderType,
                                       @NotNull AddCartParam cartParam);

    Observable<ResponseBody> queryMarketInfo(String shopId, int orderType);

    /**
     * Takes several shop ids in one request rather than one at a time.
     */
    Observable<ResponseBody> queryPoints(List<String> shopIds);

    Observable<ResponseBody> clearCart(int orderType, String shopId);

    Observable<ResponseBody> queryProducts(String shopId, List<String> productIds);

    Observable<ResponseBody> getOrderDetail(@NotNull String orderCode);

    Observable<ResponseBody> loadOrderList(int orderType, int pageNo, int pageSize);

    Observable<ResponseBody> cancelOrder(String orderCode);

    Observable<ResponseBody> listCartProducts(int orderType, String shopId, int productCount, int skuId);

    Observable<ResponseBody> addProduct(int orderType,
                                        @NotNull AddCartParam param);

    /**
     * couponCode and selectedProductVoucherList may be null.
     */
    Observable<ResponseBody> previewOrder(int orderType, String shopId,
                                          int useCouponMode,
                                          @Nullable String couponCode,
                                          int useProductVoucherMode,
                                          @Nullable List<SelectedVoucherList> selectedProductVoucherList);

    /**
     * Repeats the coupon and product voucher arguments of previewOrder and adds an address id and
     * the plus products to upload.
     */
    Observable<ResponseBody> updateSettlement(String shopId,
                                             int orderType,
                                             String addressId,
                                             List<PlusMarketingInfo.UploadPlusProduct> plusProducts,
                                             int useCouponMode,
                                             String couponCode,
                                             int useProductVoucherMode,
                                             List<SelectedVoucherList> selectedProductVoucherList);

    /**
     * Takes a coupon code and voucher list but no coupon or voucher mode, plus the remark, the
     * takeTime string and the tableware count.
     */
    Observable<ResponseBody> saveOrder(String shopId,
                                       int orderType,
                                       String couponCode,
                                       List<SelectedVoucherList> selectedVoucherList,
                                       List<PlusMarketingInfo.UploadPlusProduct> plusProducts,
                                       String remark,
                                       String takeTime,
                                       int tableware);

    Observable<ResponseBody> getOneMoreInfo(String orderCode);

    Observable<ResponseBody> refundOrder(String orderCode, int refundReason, int refundReasonType, String refundRemark);

    Observable<ResponseBody> queryCategories(int orderType, String shopId);

    /**
     * Sends a whole list of AddCartParam entries with the shop, order type and address id in one
     * call.
     */
    Observable<ResponseBody> submitCart(String shopId,
                                        int orderType,
                                        String addressId,
                                        List<AddCartParam> products);
}
