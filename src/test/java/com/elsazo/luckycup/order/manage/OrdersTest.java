/*
 * Exercises the order screens against the local test server. paidOrder logs in, adds one item to
 * the cart, saves a pickup order straight through the goods loader and asks the server to mark it
 * paid, keeping the main activity and the order code in fields. ordersTab switches to the main
 * screen's third tab and reloads its list, because that list first loaded at log-in, before the
 * order existed. One test walks list, takeaway detail and refund with a listed reason, then checks
 * server state and the refunded status in detail and list; the other checks that confirming with
 * no usable reason leaves the order paid.
 */
package com.elsazo.luckycup.order.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.order.OrderSteps;
import com.elsazo.luckycup.module.order.detail.detail.OrderDetailActivity;
import com.elsazo.luckycup.module.order.detail.detail.model.OrderInfoItem;
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity;
import com.elsazo.luckycup.module.order.manage.model.OrderItem;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderStatusItem;
import com.elsazo.luckycup.module.order.refund.OrderRefundActivity;
import com.elsazo.luckycup.module.order.refund.model.OtherRefundReason;
import com.elsazo.luckycup.module.order.refund.model.RefundReasonGroup;
import com.elsazo.luckycup.module.router.AppRouter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 8, orders: the list from the server, detail, delivery detail, refund. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

    /**
     * Set by paidOrder and reused by ordersTab, which returns to it before every list check.
     */
    private Activity main;
    /**
     * Order code returned by saveOrder; the routes and the server lookups all identify the order
     * by it.
     */
    private String code;

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** Logs in, saves a pickup order through the app's loader and has the server mark it paid. */
    private void paidOrder(String phone) throws Exception {
        main = OrderSteps.startLoggedIn(phone);
        // The cart must already hold an item when saveOrder runs below.
        OrderSteps.addToCart("s1", 1, "p101", 1);
        // OrderSteps.call yields the loader's JSON result, whose orderCode identifies the new
        // order.
        code = OrderSteps.call(LoaderProvider.getInstance().getGoodsLoader()
                .saveOrder("s1", 1, "", new ArrayList<>(), null, "", "", 0)).getString("orderCode");
        AppHost.server().payOrder(code, 1);
    }

    private RecyclerView ordersTab() throws Exception {
        // Brings the main activity back to the front so its tab bar can be clicked.
        OrderSteps.backTo(main);
        ((TabView) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        // Lets the tab switch and fragment creation run before the pager's adapter is read.
        AppHost.idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Index 2 matches the tab clicked above.
        OrderManageFragment f = (OrderManageFragment) ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(2);
        RecyclerView list = ((RefreshLayout) f.getView().findViewById(R.id.refreshLayout)).getRecyclerView();
        // the list loaded at log-in, before the order was saved: the "all" tab loads it again
        ((HorizontalTabView) f.getView().findViewById(R.id.order_manage_tab)).getChildAt(0).performClick();
        // The reload is asynchronous; the list is ready once an OrderItem row is bound.
        AppHost.await("orders listed", () -> OrderSteps.find(list, OrderItem.class) != null);
        return list;
    }

    @Test
    public void paidOrderListedThenRefundedWithAReason() throws Exception {
        paidOrder("13800000201");
        RecyclerView list = ordersTab();
        AppHost.screenshot(main, "orders-list");
        View card = OrderSteps.find(list, OrderItem.class);
        // A paid pickup order's card shows the pickup code text in its status field.
        assertEquals("取餐码:101", ((TextView) card.findViewById(R.id.status)).getText().toString());
        card.performClick();
        // The pickup order's card opens the takeaway screen, not the general order detail.
        Activity takeaway = OrderSteps.next();
        assertTrue(takeaway instanceof TakeAwayActivity);
        // Gives the screen time to load its data before the rows are searched.
        AppHost.settle(500);
        AppHost.screenshot(takeaway, "orders-takeaway");

        OrderSteps.find(takeaway.findViewById(R.id.recyclerView), OrderInfoItem.class).findViewById(R.id.refund_action).performClick();
        Activity refund = OrderSteps.next();
        assertTrue(refund instanceof OrderRefundActivity);
        AppHost.settle(500);
        RecyclerView reasons = refund.findViewById(R.id.recyclerView);
        RecyclerView firstGroup = OrderSteps.find(reasons, RefundReasonGroup.class).findViewById(R.id.recyclerView);
        // Picks the first reason of the first group; the check below expects its name to be the
        // one the server stored.
        firstGroup.getChildAt(0).performClick();
        AppHost.screenshot(refund, "orders-refund");
        refund.findViewById(R.id.confirm).performClick();
        // The refund screen finishing is the sign the server accepted the request.
        AppHost.await("refund applied", refund::isFinishing);
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        // 90 is what the server holds after the refund, against 20 for the untouched paid order in
        // the other test.
        assertEquals(90, OrderSteps.order(code).getIntValue("orderStatus"));
        assertEquals("商品做错了", OrderSteps.order(code).getString("refundReasonName"));

        // Opens the general detail by route, since the list card leads to the takeaway screen
        // instead.
        AppRouter.navigateWithParam("/order/detail", "orderId", code);
        Activity detail = OrderSteps.next();
        assertTrue(detail instanceof OrderDetailActivity);
        AppHost.settle(500);
        AppHost.screenshot(detail, "orders-detail-refunded");
        View status = OrderSteps.find(detail.findViewById(R.id.recyclerView), OrderStatusItem.class);
        assertEquals("退款成功", ((TextView) status.findViewById(R.id.status)).getText().toString());
        RecyclerView again = ordersTab();
        // The list reload is asynchronous, so the refunded label is polled.
        AppHost.await("refunded in the list", () -> "已退款".contentEquals(((TextView) OrderSteps.find(again, OrderItem.class).findViewById(R.id.status)).getText()));
    }

    @Test
    public void refundWithoutAReasonIsRefused() throws Exception {
        paidOrder("13800000202");
        // Routes straight to the refund form, skipping the list.
        AppRouter.navigateWithParam("/order/refund/apply", "orderId", code);
        Activity refund = OrderSteps.next();
        AppHost.settle(500);
        // Nothing is chosen yet, so the app refuses with a toast.
        refund.findViewById(R.id.confirm).performClick();
        assertEquals("请选择或填写退款原因", ShadowToast.getTextOfLatestToast());

        // "other reason" chosen but nothing typed: the server asks for the text
        View other = OrderSteps.find(refund.findViewById(R.id.recyclerView), OtherRefundReason.class);
        assertNotNull(other);
        other.performClick();
        // Lets the selection take effect before the text field is filled.
        AppHost.idle();
        ((EditText) other.findViewById(R.id.content)).setText(" ");
        refund.findViewById(R.id.confirm).performClick();
        AppHost.settle(500);
        // 20 is unchanged from payment, so no refund was recorded.
        assertEquals(20, OrderSteps.order(code).getIntValue("orderStatus"));
        assertTrue(!refund.isFinishing());
    }
}
