/*
 * Payment service contract covering channel availability checks through a callback, paying an
 * order, and buying a virtual product through WeChat or Alipay.
 */
package com.elsazo.luckycup.module.common.service;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxbase.INoProguard;
import com.elsazo.service.IService;

import java.io.Serializable;

public interface PayService extends IService {

  void checkWechatPay(@NonNull PayCheckCallback callback);

  void checkAliPay(@NonNull PayCheckCallback callback);

  void orderPay(OrderDetailResp orderDetail, PayCallback payCallback);

  void virtualWxPay(ShopInfo shopInfo, MxbcProduct product);

  void virtualAliPay(ShopInfo shopInfo, MxbcProduct product);

  /**
   * Marker interface with no methods, passed along with an order payment.
   */
  interface PayCallback {}

  interface PayCheckCallback {

    void onChecked();
  }

  /**
   * Serializable holder of payment preparation fields, kept as public fields; isZeroPay and
   * payType are plain ints.
   */
  class PrepareBean implements Serializable, INoProguard {

    public int isZeroPay;
    public String tradeNo;
    public String nonceStr;
    public String timestamp;
    public String packageStr;
    public String signType;
    public String paySign;
    public int payType;
  }
}
