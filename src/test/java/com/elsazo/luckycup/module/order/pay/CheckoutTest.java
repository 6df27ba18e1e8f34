package com.elsazo.luckycup.module.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.order.OrderSteps;
import com.elsazo.luckycup.module.order.pay.confirm.OrderConfirmActivity;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 7, checkout: order confirm, save, pay (billing stand-ins answer unpaid), wait-pay, cancel. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {

    @After
    public void tearDown() {
        AppHost.end();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void couponAndPointsGiveTheServersTotal() throws Exception {
        OrderSteps.startLoggedIn("13800000101");
        OrderSteps.call(LoaderProvider.getInstance().getAuthLoader().daySign());               // 5 coins
        OrderSteps.call(LoaderProvider.getInstance().getCouponLoader().receiveCoupon("mk1"));   // 3 yuan off, no threshold
        OrderSteps.addToCart("s1", 1, "p101", 2);
        Activity confirm = OrderSteps.openCheckout("s1", 1);
        assertTrue(confirm instanceof OrderConfirmActivity);
        assertEquals("¥20", text(confirm, R.id.final_price).replace(" ", ""));
        RecyclerView list = confirm.findViewById(R.id.recyclerView);

        OrderSteps.find(list, PointDeductItem.class).findViewById(R.id.select_point).performClick();
        AppHost.awaitPool();
        AppHost.settle(500);
        AppHost.screenshot(confirm, "order-confirm-points");
        assertEquals("¥19.5", text(confirm, R.id.final_price).replace(" ", ""));

        OrderSteps.find(list, OrderCouponItem.class).findViewById(R.id.coupon_layout).performClick();
        Activity choose = AppHost.awaitNext();
        AppHost.settle(300);
        choose.findViewById(R.id.coupon_select).performClick();
        AppHost.settle(500);
        assertEquals("优惠-￥3", text(choose, R.id.coupon_info));
        AppHost.screenshot(choose, "order-choose-coupon");
        choose.findViewById(R.id.confirm).performClick();
        AppHost.settle(500);
        // a coupon drops the coin deduction; choosing coins again keeps both
        assertEquals("¥17", text(confirm, R.id.final_price).replace(" ", ""));
        OrderSteps.find(list, PointDeductItem.class).findViewById(R.id.select_point).performClick();
        AppHost.settle(500);
        assertEquals("¥16.5", text(confirm, R.id.final_price).replace(" ", ""));
        AppHost.screenshot(confirm, "order-confirm-coupon-points");

        confirm.findViewById(R.id.pay_action).performClick();
        AppHost.dialog().findViewById(R.id.confirm).performClick();   // the shop is confirmed
        AppHost.awaitPool();
        AppHost.settle(500);
        OrderSteps.returnFromPayment(confirm);
        Activity waitPay = AppHost.awaitNext();
        AppHost.settle(500);
        AppHost.screenshot(waitPay, "order-wait-pay");
    }
}
