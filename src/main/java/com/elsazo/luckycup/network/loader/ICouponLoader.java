/*
 * Declares the coupon requests, from paged coupon and purchase-record lists to redeeming,
 * receiving and refunding, each returning the raw response body as an Observable. previewCoupons
 * is the one call that takes structured data: a list of GoodsItem entries built from cart goods,
 * declared here as a serializable value class.
 */
package com.elsazo.luckycup.network.loader;

import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.mxbase.INoProguard;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;

import okhttp3.ResponseBody;

public interface ICouponLoader {

    /** 券包购买记录分页查询 */
    Observable<ResponseBody> getBuyRecordList(int page);

    /** 优惠券列表分页查询 */
    Observable<ResponseBody> getCoupons(int couponStatus,
                                             int pageNum,
                                             int pageSize);

    /** 确认订单 优惠券列表查询 */
    Observable<ResponseBody> previewCoupons(
        String shopId,
        String couponCallbackInfo,
        double discountAmount,
        List<GoodsItem> goodsList,
        int orderType,
        int productCouponType);

    /** 优惠券数量查询 */
    Observable<ResponseBody> getCouponCount(int couponStatus, String shopId);

    /** 优惠券兑换 */
    Observable<ResponseBody> redeemCoupon(String redeemCode);

    /** 券包订单退款 */
    Observable<ResponseBody> refundBuyRecord(String orderCode);

    /** 订单优惠券查询 */
    Observable<ResponseBody> getOrderCoupons(String orderId);

    /** 优惠券领取 */
    Observable<ResponseBody> receiveCoupon(String marketingId);

    /** 门店可用优惠券数量查询 */
    Observable<ResponseBody> checkCoupon(String shopId);

    /** 领券活动查询 */
    Observable<ResponseBody> getActivityInfo(String marketingId);

    /**
     * Only goodsId and originPrice have getters and setters; the remaining fields are public and
     * read or written directly. Prices here are ints, while previewCoupons takes the discount
     * amount as a double.
     */
    class GoodsItem implements Serializable, INoProguard {
        /**
         * Fixed so that serialized data stays readable as long as the field set stays compatible.
         */
        private static final long serialVersionUID = -7528560168379299123L;

        public String goodsId;
        public int originPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setOriginPrice(int originPrice) {
            this.originPrice = originPrice;
        }
        public String cartProductViewId;      // 购物车商品的视图 ID
        public int num;                       // 数量
        public int sameProductIndex;          // 同一商品的序号
        public CartProduct.ProductVoucherVo selectedVoucher; // 选中的券
        public List<CartProduct.SpecsBean> specs;            // 规格列表
    }
}
