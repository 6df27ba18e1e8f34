package com.elsazo.luckycup.module.common.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.EnvConfig;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.service.PayService;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class PayServiceImpl implements PayService {

  @Override
  public void checkWechatPay(@NonNull PayCheckCallback callback) {
    // Invokes the callback immediately on the calling thread.
    callback.onChecked();
  }

  @Override
  public void checkAliPay(@NonNull PayCheckCallback callback) {
    // Same as the WeChat check: the callback runs at once.
    callback.onChecked();
  }

  @Override
  public void orderPay(OrderDetailResp orderDetail, PayCallback callback) {
    String method = ServiceManager.getService(CacheService.class)
        .getCache("key_pay_type");
    // Calling equals on the literal tolerates a null cache value, which routes to WeChat.
    if ("alipay".equals(method)) {
      alipay(orderDetail, callback);
    } else {
      wechatPay(orderDetail, callback);
    }
  }

  private String getAccessToken() {
    // The token is read fresh on every payment.
    return ServiceManager.getService(AccountService.class).getToken();
  }

  private void wechatPay(OrderDetailResp orderDetail, PayCallback callback) {
    // The launch request is built inside a task submitted to ThreadPoolManager.
    ThreadPoolManager.getInstance().execute(new AsyncTask() {
      @Override
      public void execute() throws Exception {
        // For example, order code A1, token t and price 9.9 give
        // /pages/order_detail/pay/index?orderCode=A1&accessToken=t&finalPrice=9.9.
        String path = "/pages/order_detail/pay/index?orderCode=" + orderDetail.orderCode
            + "&accessToken=" + getAccessToken()
            + "&finalPrice=" + orderDetail.price;

        // The SDK API is created with the current top activity as its context.
        IWXAPI api = WXAPIFactory
            .createWXAPI(ActivityStack.instance.getTopActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_USER_NAME";
        req.path = path;
        // 1: test, 2: preview, 0: release
        if (EnvConfig.isDevEnv()) {
          // Dev is checked before QA, so dev wins if both checks hold, and any other environment
          // falls through to release.
          req.miniprogramType = 1;
        } else if (EnvConfig.isQaEnv()) {
          req.miniprogramType = 2;
        } else {
          req.miniprogramType = 0;
        }
        // Hands the launch request to the WeChat app; the payment outcome is not reported back
        // through this method.
        api.sendReq(req);
        AppLogger.info("调用微信小程序支付");
      }
    });
  }

  private void alipay(OrderDetailResp orderDetail, PayCallback callback) {
    // Unlike wechatPay, this task is executed by calling run() directly instead of being submitted
    // to ThreadPoolManager.
    new AsyncTask() {
      @Override
      public void execute() throws Exception {
        // The query is URL-encoded as one value so its own & and = stay inside the query
        // parameter. For example, orderCode=A1&accessToken=t&finalPrice=9.9 becomes
        // orderCode%3DA1%26accessToken%3Dt%26finalPrice%3D9.9.
        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID" +
            "&page=/pages/order_detail/pay/index" +
            "&query="
            + URLEncoder.encode(
            String.format("orderCode=%s&accessToken=%s&finalPrice=%s", orderDetail.orderCode,
                getAccessToken(), orderDetail.price), "utf-8"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Activity topActivity = ActivityStack.instance.getTopActivity();
        // With no top activity, nothing is launched and nothing is reported.
        if (topActivity != null) {
          topActivity.startActivity(intent);
          AppLogger.info("调用支付宝小程序支付");
        }
      }
    }.run();
  }

  @Override
  public void virtualWxPay(ShopInfo shopInfo, MxbcProduct product) {
    // Any exception, such as from a null shopInfo or product, is caught and the purchase request
    // simply does not happen.
    try {
      String shopId = shopInfo.getShopId();
      String accessToken = getAccessToken();
      String productId = product.productId;
      IWXAPI api = WXAPIFactory.createWXAPI(ActivityStack.instance.getTopActivity(),
          "YOUR_WECHAT_APP_ID");
      WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
      req.userName = "YOUR_MINI_PROGRAM_USER_NAME";
      // For example, shop S1, token t and product P2 give
      // pages/coupon/pack-list/index?shopId=S1&accessToken=t&productId=P2.
      req.path = String.format(
          "pages/coupon/pack-list/index?shopId=%s&accessToken=%s&productId=%s", shopId,
          accessToken, productId);
      // 1: test, 2: preview, 0: release
      if (EnvConfig.isDevEnv()) {
        // The environment maps to the mini program type exactly as in wechatPay.
        req.miniprogramType = 1;
      } else if (EnvConfig.isQaEnv()) {
        req.miniprogramType = 2;
      } else {
        req.miniprogramType = 0;
      }
      api.sendReq(req);
    } catch (Exception e) {
    }
  }

  @Override
  public void virtualAliPay(ShopInfo shopInfo, MxbcProduct product) {
    try {
      // The query is encoded as a single value, as in alipay, and any exception while building or
      // launching ends silently in the catch below.
      Uri uri = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID" +
          "&page=pages/coupon/pack-list/index" +
          "&query="
          + URLEncoder.encode(String.format("shopId=%s&accessToken=%s&productId=%s",
          shopInfo.getShopId(), getAccessToken(), product.productId), "utf-8"));
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // The intent starts only when a top activity exists.
      Activity topActivity = ActivityStack.instance.getTopActivity();
      if (topActivity != null) {
        topActivity.startActivity(intent);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public String serviceClassPath() {
    return PayServiceImpl.class.getName();
  }

  @Override
  public int version() {
    return 1;
  }
}
