package com.elsazo.luckycup.module.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.menu.param.AddCartParam;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.luckycup.order.poll.OrderStatusPoller;
import com.elsazo.luckycup.webview.handler.CaptchaResultHandler;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.android.controller.ActivityController;
import java.util.TimeZone;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import server.BackendServer;

/** Steps the order tests share: start and log in through the app's screens, fill a cart, open checkout. */
public final class OrderSteps {

    private OrderSteps() { }

    /** Starts the app (privacy agreed, guide passed) and logs in by phone and the SMS code the server issued. */
    public static Activity startLoggedIn(String phone) throws Exception {
        // the device is where the shops are: the server answers times in Shanghai time
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // a new process polls no orders yet (the poller's list is process-wide)
        Field polled = OrderStatusPoller.class.getDeclaredField("pollTasks");
        polled.setAccessible(true);
        ((Map<?, ?>) polled.get(null)).clear();
        AppHost.launch();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity guide = AppHost.follow();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        for (int page = 1; page < 3; page++) {
            AppHost.swipeLeft(pager);
        }
        View open = guide.findViewById(R.id.openAction);
        (open.getVisibility() == View.VISIBLE ? open : guide.findViewById(R.id.openActionWidth)).performClick();
        Activity main = AppHost.follow();
        assertTrue(main instanceof MainActivity);
        AppHost.awaitPool();

        AppRouter.navigate("/login");
        LoginActivity login = (LoginActivity) AppHost.follow();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(phone);
        login.findViewById(R.id.select).performClick();
        // the captcha page hands its result to the waiting screen (an empty param: no captcha asked)
        ((CaptchaResultHandler.CaptchaVerifyListener) login).onTokenReceived("");
        BackendServer server = AppHost.server();
        AppHost.await("SMS code issued", () -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_phone_code)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.login_action).performClick();
        AppHost.await("logged in", () -> ServiceManager.getService(AccountService.class).isLogin());
        AppHost.awaitPool();
        AppHost.settle(300);
        return main;
    }

    /** Runs one of the app's loader calls and returns its data object (fails on an error answer). */
    public static JSONObject call(Observable<ResponseBody> request) {
        JSONObject[] out = new JSONObject[1];
        String[] err = new String[1];
        request.subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(JSONObject data) {
                out[0] = data;
            }

            @Override
            protected void onFailure(int code, String msg) {
                err[0] = code + " " + msg;
            }
        });
        AppHost.await("server answer", () -> out[0] != null || err[0] != null);
        assertNotNull("server answered " + err[0], out[0]);
        return out[0];
    }

    /** Adds amount of a product (default cup and tastes) to the customer's cart at a shop. */
    public static void addToCart(String shopId, int orderType, String productId, int amount) {
        AddCartParam p = new AddCartParam();
        p.shopId = shopId;
        p.productId = productId;
        p.productAmount = amount;
        p.attributeIds = new ArrayList<>();
        p.specIds = new ArrayList<>();
        call(LoaderProvider.getInstance().getGoodsLoader().addProduct(orderType, p));
    }

    /** What the menu's checkout button does: the cart's price from the server, cached with its shop, then /order/pay. */
    public static Activity openCheckout(String shopId, int orderType) {
        CartResp cart = call(LoaderProvider.getInstance().getGoodsLoader().listCartProducts(orderType, shopId, 0, 0))
                .toJavaObject(CartResp.class);
        cart.mxbcShop = call(LoaderProvider.getInstance().getStoreLoader().getShopInfo(shopId)).toJavaObject(ShopInfo.class);
        cart.orderType = orderType;
        ServiceManager.getService(CacheService.class).saveCache("key_cart_info", cart);
        AppRouter.routeUrl("/order/pay");
        Activity confirm = OrderSteps.next();
        AppHost.awaitPool();
        AppHost.settle(500);
        return confirm;
    }

    /** The user comes back to the app from the payment app (the billing stand-ins leave the order unpaid). */
    public static void returnFromPayment(Activity activity) {
        AppHost.awaitPool();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The view of the list's first item of the given type (scrolled into view), or null. */
    public static View find(RecyclerView list, Class<?> itemType) {
        List<?> items = ((app.adapter.ItemAdapter<?>) list.getAdapter()).getItems();
        for (int pos = 0; pos < items.size(); pos++) {
            if (itemType.isInstance(items.get(pos))) {
                list.scrollToPosition(pos);
                AppHost.idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
                return h == null ? null : h.itemView;
            }
        }
        return null;
    }

    /** The customer's newest order as the server lists it. */
    public static JSONObject newestOrder() {
        return call(LoaderProvider.getInstance().getGoodsLoader().loadOrderList(0, 1, 10)).getJSONArray("list").getJSONObject(0);
    }

    /** The order as the server reports it now. */
    public static JSONObject order(String orderCode) {
        return call(LoaderProvider.getInstance().getGoodsLoader().getOrderDetail(orderCode));
    }

    /** Waits for the next activity the app starts and brings it up. */
    public static Activity next() {
        Activity[] next = new Activity[1];
        AppHost.await("an activity start", () -> (next[0] = AppHost.follow()) != null);
        return next[0];
    }

    /** Back on an activity the host stopped under others (they finished): it comes to the front again. */
    @SuppressWarnings("unchecked")
    public static void backTo(Activity activity) throws Exception {
        Field cs = AppHost.class.getDeclaredField("controllers"), st = AppHost.class.getDeclaredField("stopped");
        cs.setAccessible(true);
        st.setAccessible(true);
        for (ActivityController<? extends Activity> c : (List<ActivityController<? extends Activity>>) cs.get(null)) {
            if (c.get() == activity && ((Set<?>) st.get(null)).remove(c)) {
                c.restart().resume().topActivityResumed(true);
            }
        }
        AppHost.idle();
    }
}
