/*
 * Turns route URLs into in-app screen launches, web pages or mini-program launches. routeUrl
 * rewrites the H5 host and hands the URL to a chain of async handlers headed by rootHandler. A
 * handled result with a non-empty URL goes to routePath, which parses it with XykPath and either
 * dispatches special paths, calls navigate, or opens the URL in the web view. navigate resolves a
 * path through the static activityRoutes table and starts the activity with extras built by
 * putExtras. The route table and the handler chain are static and built once, when the class
 * loads.
 */
package com.elsazo.luckycup.module.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.core.EnvConfig;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.account.editinfo.EditInfoActivity;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.address.list.AddressListActivity;
import com.elsazo.luckycup.module.coupon.buyrecord.CouponBuyRecordActivity;
import com.elsazo.luckycup.module.coupon.exchange.CouponExchangeActivity;
import com.elsazo.luckycup.module.coupon.mine.MineCouponActivity;
import com.elsazo.luckycup.module.coupon.onekey.CouponOneKeyActivity;
import com.elsazo.luckycup.module.coupon.ordercoupon.OrderCouponDetailActivity;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.member.coindetail.CoinDetailActivity;
import com.elsazo.luckycup.module.member.cointask.LuckyCoinIndexActivity;
import com.elsazo.luckycup.module.member.index.MemberIndexActivity;
import com.elsazo.luckycup.module.order.detail.detail.OrderDetailActivity;
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity;
import com.elsazo.luckycup.module.order.menu.coupon.BuyCouponActivity;
import com.elsazo.luckycup.module.order.pay.confirm.OrderConfirmActivity;
import com.elsazo.luckycup.module.order.pay.waitpay.OrderWaitPayActivity;
import com.elsazo.luckycup.module.order.refund.OrderRefundActivity;
import com.elsazo.luckycup.module.router.async.AsyncRouter;
import com.elsazo.luckycup.module.router.async.handlers.AppIndexRouter;
import com.elsazo.luckycup.module.router.async.handlers.AppMenuRouter;
import com.elsazo.luckycup.module.router.async.handlers.AsyncCouponRouter;
import com.elsazo.luckycup.module.router.async.handlers.DuibaRouter;
import com.elsazo.luckycup.module.router.async.handlers.ExternalUrlRouter;
import com.elsazo.luckycup.module.router.async.handlers.IntentRouter;
import com.elsazo.luckycup.module.router.async.handlers.WxH5Router;
import com.elsazo.luckycup.module.router.async.handlers.XykRouter;
import com.elsazo.luckycup.module.settings.aboutus.AboutUsActivity;
import com.elsazo.luckycup.module.settings.agreements.AgreementsAndPoliciesActivity;
import com.elsazo.luckycup.module.shop.confirm.ShopConfirmActivity;
import com.elsazo.luckycup.module.shop.coupon.CouponShopListActivity;
import com.elsazo.luckycup.module.shop.near.ShopNearActivity;
import com.elsazo.luckycup.module.shop.takeout.ShopTakeoutListActivity;
import com.elsazo.luckycup.webview.WebViewActivity;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.PhoneUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AppRouter {
    public static String LUCKY_CUP_SCHEME = "luckycup://";
    public static String mxsaScheme = "mxsa://";

    /**
     * Keyed by exact path string; navigate launches only paths present here, plus the separate
     * "/telephone/call" case. Both home paths map to MainActivity but are started through their
     * own branch in navigate.
     */
    private static final Map<String, Class> activityRoutes = new HashMap<>();

    static {
        activityRoutes.put("/home/index", MainActivity.class);
        activityRoutes.put("/home/tab", MainActivity.class);
        activityRoutes.put("/login", LoginActivity.class);
        activityRoutes.put("/menu/coupongroup", BuyCouponActivity.class);
        activityRoutes.put("/order/pay", OrderConfirmActivity.class);
        activityRoutes.put("/order/waitpay", OrderWaitPayActivity.class);
        activityRoutes.put("/order/detail", OrderDetailActivity.class);
        activityRoutes.put("/order/takeaway", TakeAwayActivity.class);
        activityRoutes.put("/order/refund/apply", OrderRefundActivity.class);
        activityRoutes.put("/order/coupon/detail", OrderCouponDetailActivity.class);
        activityRoutes.put("/shop/near", ShopNearActivity.class);
        activityRoutes.put("/shop/confirm", ShopConfirmActivity.class);
        activityRoutes.put("/web", WebViewActivity.class);
        activityRoutes.put("/menu/takeout/info", AddressListActivity.class);
        activityRoutes.put("/takeout/shoplist", ShopTakeoutListActivity.class);
        activityRoutes.put("/coupon/mine", MineCouponActivity.class);
        activityRoutes.put("/coupon/onekey", CouponOneKeyActivity.class);
        activityRoutes.put("/coupon/exchange", CouponExchangeActivity.class);
        activityRoutes.put("/coupon/buy/record", CouponBuyRecordActivity.class);
        activityRoutes.put("/app/user/editinfo", EditInfoActivity.class);
        activityRoutes.put("/magicshop/cointask", LuckyCoinIndexActivity.class);
        activityRoutes.put("/magicshop/coindetail", CoinDetailActivity.class);
        activityRoutes.put("/coupon/shoplist", CouponShopListActivity.class);
        activityRoutes.put("/member/index", MemberIndexActivity.class);

        activityRoutes.put("/settings/agreements_policies", AgreementsAndPoliciesActivity.class);
        activityRoutes.put("/settings/about", AboutUsActivity.class);
    }

    /**
     * Every routeUrl call enters the handler chain here.
     */
    private static final AsyncRouter rootHandler = new XykRouter();

    static {
        // Each handler is linked behind the current tail, so the chain runs in the order written:
        // XykRouter, DuibaRouter, AppMenuRouter, AppIndexRouter, AsyncCouponRouter, WxH5Router,
        // IntentRouter, ExternalUrlRouter. Moving a line changes which handler sees a URL first.
        AsyncRouter tail = rootHandler;

        AsyncRouter next;
        tail.setNext(next = new DuibaRouter());
        tail = next;
        tail.setNext(next = new AppMenuRouter());
        tail = next;
        tail.setNext(next = new AppIndexRouter());
        tail = next;
        tail.setNext(next = new AsyncCouponRouter());
        tail = next;
        tail.setNext(next = new WxH5Router());
        tail = next;
        tail.setNext(next = new IntentRouter());
        tail = next;
        tail.setNext(next = new ExternalUrlRouter());
    }

    /**
     * 路由url<br>
     * <br>
     * 链式处理：<br>
     * XykRouter->DuibaRouter->AppMenuRouter...ExternalUrlRouter
     *
     * @param url 路由参数
     */
    public static void routeUrl(String url) {

        // Null or empty input stops here, before the host rewrite and the handler chain.
        if (TextUtils.isEmpty(url)) {
            AppLogger.debug("router: null");
            return;
        }

        // 将h5的host与当前的服务环境的h5Host进行匹配
        url = ServerUrls.rewriteH5Host(url);

        // A handled result with an empty URL does nothing more. Only a handled result carrying a
        // URL is dispatched further, and unhandled results are just logged.
        rootHandler.route(url, result -> {
            if (result.isHandled()) {
                if (!TextUtils.isEmpty(result.getUrl())) {
                    routePath(result.getUrl());
                }
            } else {
                AppLogger.warn("router: ignore %s", result.getUrl());
            }
        });
    }

    /**
     * 打开web页面
     */
    private static void openWebUrl(String url) {
        // An empty URL is ignored, so the web view is never opened without a target.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Reuses the normal navigation path: "/web" maps to WebViewActivity, and the URL arrives
        // as a String extra named "url".
        navigateWithParam("/web", "url", url);
    }

    /**
     * 解析路径并分发，无法解析的url以web页面打开
     */
    private static void routePath(String url) {
        // isMatch decides between in-app dispatch and the web-view fallback in the else branch.
        XykPath path = new XykPath(url);
        if (path.isMatch()) {
            try {
                switch (path.getPath()) {
                    case "/category/locate"://分类定位
                        // The parameter is cast to String. A non-String value throws
                        // ClassCastException, which the catch below logs.
                        HomeTabNavigator.openHomeWithCategorySale((String) path.getParams().get("categoryNameSale"));
                        break;
                    case "/product/locate"://产品定位
                        HomeTabNavigator.openHomeWithProductName((String) path.getParams().get("productName"));
                        break;
                    // Both cases build the string map that launchMiniProgram reads. A missing
                    // programId falls back to a fixed id, and a missing programApp falls back to
                    // "wx".
                    case "/program":
                    case "/pages":
                        HashMap<String, String> params = new HashMap<>();
                        if (path.getParams().containsKey("programId")) {
                            params.put("programId", String.valueOf(path.getParams().get("programId")));
                        } else {
                            params.put("programId", "YOUR_MINI_PROGRAM_ID");
                        }
                        if (path.getParams().containsKey("programApp")) {
                            params.put("programApp", String.valueOf(path.getParams().get("programApp")));
                        } else {
                            params.put("programApp", "wx");
                        }

                        // Tests the raw url rather than the parsed path. A url starting with
                        // "/pages" is itself the mini-program page: the whole string, query
                        // included, becomes programPath and the app is forced to "wx", even if a
                        // programApp parameter was given.
                        if (url.startsWith("/pages")) {
                            params.put("programPath", url);
                            params.put("programApp", "wx");
                        } else {
                            // For "/program", programPath comes only from the parameters. If it is
                            // absent, the key is not set and the mini program opens without a page
                            // path.
                            if (path.getParams().containsKey("programPath")) {
                                params.put("programPath", String.valueOf(path.getParams().get("programPath")));
                            }
                        }
                        AppRouter.launchMiniProgram(params);
                        break;
                    default:
                        AppLogger.debug("router: " + JSON.toJSONString(path));
                        // Any other matched path goes to navigate with the parsed parameters.
                        // Paths missing from the route table are only logged there.
                        navigate(path.getPath(), path.getParams());
                        break;
                }
            } catch (Exception e) {
                // Exceptions from casts, parsing or launching in any branch are logged and
                // swallowed, so a malformed link does not propagate to the caller.
                AppLogger.warn("router: %s - %s", path.getPath(), e);
            }
        } else {
            AppLogger.debug("router: " + JSON.toJSONString(path));
            // URLs that XykPath does not match are opened as web pages.
            openWebUrl(url);
        }
    }

    /**
     * 不带参数进行路由
     */
    public static void navigate(String path) {
        // A null map makes putExtras add nothing.
        navigate(path, null);
    }

    /**
     * 带单个参数进行路由
     */
    public static void navigateWithParam(String path, String key, Object value) {
        // Wraps the single key/value in a map so all parameter handling goes through putExtras.
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        navigate(path, map);
    }

    /**
     * 带多个参数进行路由
     */
    public static void navigate(String path, Map<String, Object> data) {
        if (activityRoutes.containsKey(path)) {
            AppLogger.debug("router: %s - %s", path, activityRoutes.get(path));
            switch (path) {
                case "/home/index":
                case "/home/tab":
                    // Home routes start from the application context, so they work even when no
                    // activity is in the stack. FLAG_ACTIVITY_NEW_TASK is required when starting
                    // an activity from a non-Activity context.
                    Context context = MxBase.getApplication();
                    Intent intent = new Intent(context, MainActivity.class);
                    putExtras(intent, data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    // Other routes start from the current top activity. If the stack is empty, the
                    // request is logged and dropped.
                    Activity topActivity = ActivityStack.instance.getTopActivity();
                    if (topActivity == null) {
                        AppLogger.warn("router: no top activity for %s", path);
                        break;
                    }
                    AppLogger.debug("router: current - %s", topActivity.getClass().getName());
                    Intent go = new Intent(topActivity, activityRoutes.get(path));
                    putExtras(go, data);
                    // Lets the new page read the caller's title from the "lastPageTitle" extra.
                    putLastPageTitle(go, topActivity);
                    topActivity.startActivity(go);
                    break;
            }
        } else {
            // This path has no activity and is handled inline. It needs a "phone" entry holding a
            // String; without one nothing happens.
            if (Objects.equals(path, "/telephone/call")) {
                if (data != null && data.containsKey("phone")) {
                    PhoneUtils.dial((String) data.get("phone"));
                }
            } else {
                AppLogger.debug("router: " + path + " is not exists");
            }
        }
    }

    /**
     * 传递路由参数至页面
     */
    private static void putExtras(Intent intent, Map<String, Object> data) {
        if (data == null) return;
        // One try wraps the whole loop, so the first exception ends it and the remaining entries
        // are not added.
        try {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                AppLogger.info("页面参数: %s=%s", entry.getKey(), entry.getValue());
                // "tab" is always stored as an int parsed from the value's text, so "2" and 2 both
                // become 2. A non-numeric value throws here and stops the loop.
                if (entry.getKey().equals("tab")) {
                    intent.putExtra(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
                    continue;
                }
                // The order of the checks matters. String, Long, Boolean and Double are also
                // Serializable, so testing them first stores them through their typed overloads. A
                // value that is both Serializable and Parcelable is stored as Serializable.
                if (entry.getValue() instanceof Integer) {
                    intent.putExtra(entry.getKey(), (int) entry.getValue());
                    continue;
                }
                if (entry.getValue() instanceof String) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                    continue;
                }
                if (entry.getValue() instanceof Long) {
                    intent.putExtra(entry.getKey(), (long) entry.getValue());
                    continue;
                }
                if (entry.getValue() instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (boolean) entry.getValue());
                    continue;
                }

                if (entry.getValue() instanceof Double) {
                    intent.putExtra(entry.getKey(), (double) entry.getValue());
                    continue;
                }

                if (entry.getValue() instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                    continue;
                }

                if (entry.getValue() instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
                    continue;
                }

                AppLogger.debug("未知数据类型: " + entry.getValue().getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppLogger.debug(e.getMessage());
        }
    }

    /**
     * 传递上一个页面的标题
     */
    private static void putLastPageTitle(Intent intent, Activity lastActivity) {
        // Only BaseActivity pages expose a title; for any other top activity the extra is omitted.
        if (lastActivity instanceof BaseActivity) {
            intent.putExtra("lastPageTitle", ((BaseActivity) lastActivity).getPageTitle());
        }
    }

    /**
     * 启动小程序
     *
     * @param params 小程序的参数<br>
     *               programId 小程序的appId<br>
     *               programApp 小程序所属的app<br>
     *               programType
     *               拉起小程序的类型，0表示正式版，1表示开发版，2表示体验版<br>
     *               programPath 拉起小程序的路径
     */
    public static void launchMiniProgram(@NonNull Map<String, String> params) {
        // Both id and app are required; if either is empty, nothing is launched.
        String programId = params.get("programId");
        String programApp = params.get("programApp");

        if (TextUtils.isEmpty(programId) ||
                TextUtils.isEmpty(programApp)) {
            return;
        }

        String programType = params.get("programType");
        String programPath = params.get("programPath");

        // programApp is compared case-insensitively. Values other than "wx" and "ali" fall through
        // without launching anything or logging.
        if ("wx".equalsIgnoreCase(programApp)) {
            // 服务号appid
            final IWXAPI api = WXAPIFactory.createWXAPI(MxBase.getApplication(), "YOUR_WX_APP_ID");

            // The request carries the program id as userName and an optional page path; a null
            // path opens the mini program's home page.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // 填小程序原始id
            req.userName = programId;
            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.path = programPath;
            //拉起小程序的类型
            int miniProgramType = EnvConfig.isDevEnv() ? 1 : EnvConfig.isQaEnv() ? 2 : 0;

            // The default type follows the environment: dev gives 1 (development build), QA gives
            // 2 (trial), anything else gives 0 (release). A numeric programType such as "2"
            // overrides it; a non-numeric one like "x" is ignored and the default stays.
            try {
                if (!TextUtils.isEmpty(programType)) {
                    miniProgramType = Integer.parseInt(programType);
                }
            } catch (Exception ignored) {
            }

            req.miniprogramType = miniProgramType;
            // 可选打开 开发版，体验版和正式版
            api.sendReq(req);

            AppLogger.info("拉起微信小程序: %s", programPath);
        } else if ("ali".equalsIgnoreCase(programApp)) {
            // The id and path are inserted unencoded into an Alipay scheme URI. A null programPath
            // appears as the text "null", because String.format renders null that way.
            String parameter = String.format("alipays://platformapi/startapp?appId=%s&page=%s",
                    programId, programPath);
            Uri uri = Uri.parse(parameter);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Activity activity = ActivityStack.instance.getTopActivity();
            // Without a top activity the intent is not started, but the launch is still logged
            // below.
            if (activity != null) {
                activity.startActivity(intent);
            }

            AppLogger.info("拉起支付宝小程序： %s", parameter);
        }
    }
}
