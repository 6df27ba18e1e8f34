/*
 * Serializable order-detail model: flat public fields for an order, plus nested types for product
 * lines, refund records, survey info and group-order partitions. Small predicates classify
 * orderStatus, orderType, isRezAhead and orderSource by fixed codes. getNativeStatus combines
 * isRefund, orderStatus and orderType into one local status code, checking the cases in a fixed
 * order. getDriverStatus does a similar mapping for the rider. OrderProductBean turns an order
 * line back into a CartProductItem, parsing its JSON attr/spec strings with fastjson.
 */
package com.elsazo.luckycup.module.order.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.mxbase.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailResp implements Serializable {

    private static final long serialVersionUID = 5291641276967873665L;
    public int cancelType;
    public int deliveryType;// 配送类型
    public double cancelFee;// 取消扣除费用
    public String cancelTime;// 申请单退款时间
    public String consignee;// 收货人
    public String consigneeAddress;// 收货地址
    public String consigneeAddressDetail;// 收货详细地址
    public String consigneePhone;//收货人手机号
    public String couponCode;	//券码
    public int couponDiscount;
    public String couponId; // 优惠券id
    public String couponName; // 优惠券
    public double deliveryFee;//配送费小计
    public double deliveryFeeMerchant;
    public int discountPrice;//到店减免小计
    public String driverName;//骑手姓名
    public String driverPhone;//骑手电话
    public int driverStatus;//骑手状态
    public String finishTime;//订单送达时间
    public String orderId;//订单编号
    public String orderCode;//订单编号
    public int originPrice;//商品原价小计
    public String payTime;
    public int payType;//支付类型
    public int price;//订单总额
    public int productCount;//商品总数量
    public int tableware;//是否餐具 0 否 1 是
    public int isRefund;//是否退款 1是退款 0不是退款
    public String refundReasonName;//取消原因
    public String refundReasonTypeName;//取消原因分类
    public int refundReason;// 退款理由
    public int refundReasonType;// 退款理由分类
    public String refundRemark;// 退款理由描述
    public String refundPayTime;//退款时间
    public double refundPay;//退款金额
    public int refundStatus;
    public String refundTime;//退款时间
    public int refundType;//退款状态
    public String remark;// 备注
    public String timestamp;
    public String privateNo;
    public String shopCode;
    public String shopId;
    public String shopName;
    public String takeTime;// 取货时间
    public double nightDeFee;// 夜间配送费
    public boolean hasNightDefee; // 是否有夜间配送费
    public String driverArriveTime;// 骑手到店时间
    public String driverReceiveTime;// 骑手接单时间
    public String driverFinishTime;//骑手完成时间
    public String refundMerchantTime;// 要求商家处置时间
    public String orderTime;//订单创建时间
    public int orderStatus;//订单状态
    public int orderType;
    public int takeType;// 取货类型
    public String takeNo;//取货码
    public int isRezAhead;//是否是预售单 1 是预售
    public String sendTime;// 期望配送时间
    public int orderSource;// 订单来源： 0普通 1 PIN
    public int refundFailType;
    public int printStatus;// 打印状态
    public double latitude;
    public double longitude;
    public SurveyActInfo surveyActInfo;
    public List<OrderProductBean> orderDetailList;
    public List<GroupOrderDetail> partitions;
    public List<OrderRefundRecordVo> orderRefundRecordVoList;
    public int marketingDiscount;
    public String marketingId;
    public String marketingName;
    public int marketingType;
    // 自配距离
    public double firstDeliveryDistance;
    // 自配订单配送费
    public double firstDeliveryFee;
    //自配订单额外增加配送费
    public double extraDeliveryFee;
    //餐盒费的总金额
    public double mealFee;

    /**
     * One refund entry, holding an amount and a time, for orderRefundRecordVoList.
     */
    public static class OrderRefundRecordVo implements Serializable {
        private static final long serialVersionUID = 709111822741616273L;
        public double refundPay;//退款金额
        public String refundPayTime;//退款时间
    }

    /**
     * One ordered product line. combos holds its set-meal children, which are converted along with
     * it in transToCartProductItem.
     */
    public static class OrderProductBean implements Serializable {
        private static final long serialVersionUID = -7355307007284908613L;
        public int price; //小计价格
        public int productPrice; //单个商品价格
        public int discountPrice; // 单个商品折扣
        public int originPrice; //原价
        public int productAmount;
        public int productType;
        public String cupName;
        public String cupId;
        public String productId;
        public String productName;
        public String productLogo;
        // 属性 JSON
        public String attr;
        // 规格 JSON
        public String spec;
        public String marketingId;
        public String couponId;
        public String orderDetailId;
        public String couponName;
        //团购的id
        public String groupId;
        public String marketingName;
        public List<String> promotionLabels;
        // 组合商品属性
        public List<CartProduct.AttrsBean> attrs;
        // 规格数据
        public List<CartProduct.SpecsBean> specs;
        // 套组商品
        public List<OrderProductBean> combos;
        public List<CartProduct.ProductVoucherVo> productVoucherList;

        /**
         * Joins cupName, every spec and every attribute with '/'. The separator is added only once
         * the builder is non-empty, so an empty cupName leaves no leading slash. Null or empty
         * lists are skipped, and if everything is empty the result is "". For example, cupName
         * "L", a spec "Milk" with selectAmount 2 and an attr "Ice" give "L/Milk*2/Ice".
         */
        public String getAttributeStr() {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(cupName)) {
                builder.append(cupName);
            }
            if (specs != null && !specs.isEmpty()) {
                for (CartProduct.SpecsBean spec : specs) {
                    if (builder.length() > 0) {
                        builder.append('/');
                    }
                    builder.append(spec.specName);
                    // A selectAmount of 1 or less prints just the name, with no "*n" suffix.
                    if (spec.selectAmount > 1) {
                        builder.append('*').append(spec.selectAmount);
                    }
                }
            }
            if (attrs != null && !attrs.isEmpty()) {
                for (CartProduct.AttrsBean attr : attrs) {
                    if (builder.length() > 0) {
                        builder.append('/');
                    }
                    builder.append(attr.attributeName);
                }
            }
            return builder.toString();
        }

        /**
         * Copies the line's scalar fields into a new CartProduct. It does not set
         * comboProductDetail; the caller fills that in.
         */
        private CartProduct transToCartProduct() {
            CartProduct product = new CartProduct();
            product.productLogo = productLogo;
            product.productName = productName;
            product.productType = productType;
            product.price = price;
            product.productPrice = productPrice;
            product.discountPrice = discountPrice;
            product.originPrice = originPrice;
            // promotionLabels and productVoucherList are assigned by reference, so the CartProduct
            // and this bean share the same list objects.
            product.promotionLabels = promotionLabels;
            product.productAmount = productAmount;
            product.cupId = cupId;
            product.cupName = cupName;
            product.productVoucherList = productVoucherList;
            // attrs and specs are rebuilt by parsing the JSON strings attr and spec, not taken
            // from this bean's attrs/specs lists.
            product.attrs = JSON.parseArray(attr, CartProduct.AttrsBean.class);
            product.specs = JSON.parseArray(spec, CartProduct.SpecsBean.class);
            return product;
        }

        /**
         * Builds a cart item from this line and its combo children. Each child goes through
         * transToCartProduct, which ignores the child's own combos, so only one level of nesting
         * is carried over. A null combos list yields an empty comboProductDetail, never null.
         */
        public CartProductItem transToCartProductItem() {
            CartProductItem item = new CartProductItem();
            CartProduct product = transToCartProduct();
            List<CartProduct> comboProduct = new ArrayList<>();
            if (combos != null) {
                for (OrderProductBean combo : combos) {
                    comboProduct.add(combo.transToCartProduct());
                }
            }
            product.comboProductDetail = comboProduct;
            item.setProduct(product);
            return item;
        }
    }

    public static class SurveyActInfo implements Serializable {
        public String surveyId;
        public String surveyName;
        public String submitTime;
        public String submitState;
        public String sampleId;
    }

    /**
     * One participant's share of a group order. Unlike the outer fields, its monetary fields are
     * all int.
     */
    public static class GroupOrderDetail implements Serializable {

        private static final long serialVersionUID = 4707293652448939611L;
        public String cartId;
        public int discountPrice;
        public int shareDiscountPrice;
        public int shareDeliveryFee;
        public int mealFee;
        public int originPrice;
        public int price;
        public int isMine;
        public List<OrderProductBean> products;
        public GroupOrderCustomer customerInfo;
    }

    public static class GroupOrderCustomer implements Serializable {
        private static final long serialVersionUID = -5198002584669545122L;
        public Long customerId;
        public Integer customerRole;
        public String mobilePhone;
    }

    /**
     * Only isRezAhead == 1 counts as a pre-sale order.
     */
    public boolean isShowRezAhead() {
        return isRezAhead == 1;
    }

    /**
     * Status 80 is the same code getNativeStatus maps to 5 (cancelled).
     */
    public boolean haveCancel() {
        return orderStatus == 80;
    }

    /**
     * Requires a non-empty takeNo and a status other than 10, the code getNativeStatus maps to
     * awaiting payment. An order at status 10 never counts as paid here, even if it has a takeNo.
     */
    public boolean havePay() {
        return !TextUtils.isEmpty(takeNo) && orderStatus != 10;
    }

    /**
     * getNativeStatus checks status 30 before calling this, so inside getNativeStatus this branch
     * only ever sees 20 and 40.
     */
    public boolean isWaitTakeStatus() {
        return orderStatus == 20 || orderStatus == 30 || orderStatus == 40;
    }

    /**
     * isOrderInShop, isOrderTakeOut and isOrderCoupon test orderType 1, 2 and 3. Any other value
     * makes all three false.
     */
    public boolean isOrderInShop() {
        return orderType == 1;
    }

    public boolean isOrderTakeOut() {
        return orderType == 2;
    }

    public boolean isOrderCoupon() {
        return orderType == 3;
    }

    /**
     * Codes 2 and 3 get their own labels. Code 1 and every unrecognised value both return "微信".
     */
    public String getPayType() {
        if (payType == 1) {
            return "微信";
        } else if (payType == 2) {
            return "支付宝";
        } else if (payType == 3) {
            return "网银";
        } else {
            return "微信";
        }
    }

    public boolean isOverTakeTime() {
        // A null or empty takeTime gives false. Otherwise the parsed takeTime must be strictly
        // earlier than ServerTime.currentServerTime() to count as overdue.
        return !TextUtils.isEmpty(takeTime) && DateUtils.parseTime(takeTime) < ServerTime.currentServerTime();
    }

    public boolean isOrderPin() {
        return orderSource == 1;
    }

    // 骑手状态：骑手待接单时返回 10，否则按订单状态映射，其余情况返回 100
    public int getDriverStatus() {
        // driverStatus 10 is checked first, so it wins over any orderStatus. Statuses 30 and 40
        // are not echoed and fall through to 100, as does any unlisted code. For example,
        // orderStatus 40 with driverStatus 0 returns 100.
        if (driverStatus == 10) {
            return 10;
        }
        if (orderStatus == 20) {
            return 20;
        }

        if (orderStatus == 50) {
            return 50;
        }
        if (orderStatus == 60) {
            return 60;
        }
        if (orderStatus == 70) {
            return 70;
        }
        if (orderStatus == 80) {
            return 80;
        }
        if (orderStatus == 90) {
            return 90;
        }
        if (orderStatus == 91) {
            return 91;
        }
        return 100;
    }

    /**
     * 获取本地订单状态
     * 1: 待付款
     * 2: 到店订单待取货
     * 3：其他状态
     * 4: 退款中
     * 5：已取消
     * 6：到店订单，订单状态 30
     * 7：非到店订单，订单状态 30
     * 8：非到店订单，待取货状态
     */
    public int getNativeStatus() {
        // The checks run in priority order. A refund marker beats every orderStatus, so a refunded
        // order at status 10 still yields 4, not 1.
        if (isRefund == 1) {
            return 4;
        }

        if (orderStatus == 10) {
            return 1;
        }

        if (orderStatus == 80) {
            return 5;
        }

        // Status 30 is split out before the isWaitTakeStatus check, which would otherwise also
        // match it. For example, orderType 1 at status 30 gives 6, while orderType 2 gives 7.
        if (orderStatus == 30) {
            if (isOrderInShop()) {
                return 6;
            } else {
                return 7;
            }
        }

        if (isWaitTakeStatus()) {
            // isOrderInShop is true only for orderType 1, so coupon orders (type 3) take the
            // non-in-shop codes 7 and 8. For example, orderType 2 at status 20 gives 8.
            if (isOrderInShop()) {
                // 到店时，显示 取货码
                return 2;
            } else {
                return 8;
            }
        }
        return 3;
    }
}
