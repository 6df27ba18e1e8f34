/*
 * Drives checkout through the app's screens against the test server. Each test logs in with a
 * number of its own, fills the cart, opens the order confirm page, and checks the shown total
 * against the saved order. The pay helper carries a confirm page through the pay tap, the confirm
 * dialog, an optional server-side payment and the return from payment, then hands back whichever
 * page opens next. The remark, result and awaitText helpers pass page results back and wait for
 * server answers. Totals shown in yuan are saved in hundredths, so ¥16.5 on screen is 1650 on the
 * order.
 */
package com.elsazo.luckycup.module.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.VoucherListActivity;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.UseVoucherActivity;
import com.elsazo.luckycup.module.order.OrderSteps;
import com.elsazo.luckycup.module.order.menu.model.item.PayTypeItem;
import com.elsazo.luckycup.module.order.detail.detail.OrderDetailActivity;
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity;
import com.elsazo.luckycup.module.order.pay.confirm.OrderConfirmActivity;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem;
import com.elsazo.luckycup.module.order.pay.remark.OrderRemarkActivity;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;
import com.elsazo.luckycup.module.order.pay.waitpay.OrderWaitPayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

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

    /**
     * Removes every space from the text, so spacing in the layout does not change the compared
     * value.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().replace(" ", "");
    }

    /** Pay, the shop confirmed, the order saved; the user comes back from the payment app. */
    private static Activity pay(Activity confirm, boolean paid) throws Exception {
        // Order matters here: the pay tap raises a dialog, and its confirm saves the order on a
        // pool thread. Only after awaitPool and settle does the server hold the order that
        // newestOrder and payOrder look up.
        confirm.findViewById(R.id.pay_action).performClick();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        AppHost.awaitPool();
        AppHost.settle(500);
        if (paid) {
            // Marks the newest order paid on the server before the app comes back, so the next
            // page reflects a paid order; the unpaid path skips this and lands on the wait-pay
            // page.
            AppHost.server().payOrder(OrderSteps.newestOrder().getString("orderCode"), 1);
        }
        // The page opened in reply to the return is taken first, and the settle afterwards lets it
        // load.
        OrderSteps.returnFromPayment(confirm);
        Activity next = OrderSteps.next();
        AppHost.settle(500);
        return next;
    }

    /** Whether the order poller has a next poll scheduled. */
    /** Runs what fell due on the poller's looper; true while it has a poll scheduled. */
    private static boolean pollScheduled() {
        // The poller runs on a thread named other-looper, found by that name among every looper
        // Robolectric tracks; with no such looper the answer is false.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if ("other-looper".equals(l.getThread().getName())) {
                // Runs the tasks already due, then reads the next task's time. Robolectric gives a
                // zero duration when nothing is queued, so a positive value means another poll is
                // pending.
                shadowOf(l).idle();
                return shadowOf(l).getNextScheduledTaskTime().toMillis() > 0;
            }
        }
        return false;
    }

    @Test
    public void couponAndPointsGiveTheServersTotalThenUnpaidWaitsAndCancelEndsPolling() throws Exception {
        // A number of its own per test keeps one test's orders and coins out of another's.
        OrderSteps.startLoggedIn("13800000101");
        OrderSteps.call(LoaderProvider.getInstance().getAuthLoader().daySign());               // 5 coins
        OrderSteps.call(LoaderProvider.getInstance().getCouponLoader().receiveCoupon("mk1"));   // 3 yuan off, no threshold
        OrderSteps.addToCart("s1", 1, "p101", 2);
        Activity confirm = OrderSteps.openCheckout("s1", 1);
        assertTrue(confirm instanceof OrderConfirmActivity);
        // With nothing applied the two cups come to ¥20.
        assertEquals("¥20", text(confirm, R.id.final_price));
        RecyclerView list = confirm.findViewById(R.id.recyclerView);

        // Using the 5 coins from signing in takes ¥0.5 off: 20 - 0.5 = 19.5.
        OrderSteps.find(list, PointDeductItem.class).findViewById(R.id.select_point).performClick();
        AppHost.settle(500);
        assertEquals("¥19.5", text(confirm, R.id.final_price));

        OrderSteps.find(list, OrderCouponItem.class).findViewById(R.id.coupon_layout).performClick();
        Activity choose = OrderSteps.next();
        AppHost.settle(300);
        choose.findViewById(R.id.coupon_select).performClick();
        AppHost.settle(500);
        // Before it is confirmed, the choose page already shows the 3-yuan discount.
        assertEquals("优惠-￥3", text(choose, R.id.coupon_info));
        // Confirming recomputes checkout with the coupon alone: 20 - 3 = 17, with the coin
        // deduction gone.
        choose.findViewById(R.id.confirm).performClick();
        AppHost.settle(500);
        // a coupon drops the coin deduction; choosing coins again keeps both
        assertEquals("¥17", text(confirm, R.id.final_price));
        OrderSteps.find(list, PointDeductItem.class).findViewById(R.id.select_point).performClick();
        AppHost.settle(500);
        // Coupon and coins together: 20 - 3 - 0.5 = 16.5.
        assertEquals("¥16.5", text(confirm, R.id.final_price));
        AppHost.screenshot(confirm, "order-confirm");

        // Left unpaid, the app moves on to the wait-pay page.
        Activity waitPay = pay(confirm, false);
        assertTrue(waitPay instanceof OrderWaitPayActivity);
        AppHost.screenshot(waitPay, "order-wait-pay");
        String code = OrderSteps.newestOrder().getString("orderCode");
        // While unpaid the saved order has status 10, and its price is 1650, the ¥16.5 shown, in
        // hundredths.
        assertEquals(10, OrderSteps.order(code).getIntValue("orderStatus"));
        assertEquals(1650, OrderSteps.order(code).getIntValue("price"));
        // its coupon row lists the coupon the order used
        OrderSteps.find(waitPay.findViewById(R.id.recyclerView), OrderCouponItem.class).findViewById(R.id.coupon_layout).performClick();
        // The used-coupon page loads its list from the server, hence the wait for exactly one row.
        Activity used = AppHost.awaitNext();
        RecyclerView usedList = used.findViewById(R.id.recyclerView);
        AppHost.await("the order's coupon", () -> usedList.getChildCount() == 1);
        assertEquals("3元无门槛券", ((TextView) usedList.getChildAt(0).findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("发券渠道：新人一键领券", ((TextView) usedList.getChildAt(0).findViewById(R.id.coupon_channel)).getText().toString());
        used.finish();
        // Finishing the coupon page must bring the wait-pay page back to the front.
        assertEquals(waitPay, AppHost.back());

        // unpaid, the order is polled; once a poll has seen it cancelled, polling ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten simulated seconds on the main looper and a settle, an unpaid order must have a
        // poll pending.
        AppHost.settle(300);
        assertTrue(pollScheduled());
        // Kept so its text can be compared after the page has closed.
        TextView countDown = waitPay.findViewById(R.id.status_tip);
        assertTrue(countDown.getText().toString().startsWith("剩余支付时间："));
        // Cancelling asks for confirmation; once it is confirmed, the app opens the order detail
        // page.
        waitPay.findViewById(R.id.cancel_action).performClick();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity detail = OrderSteps.next();
        assertTrue(detail instanceof OrderDetailActivity);
        // the closed page's countdown stopped with it
        String left = countDown.getText().toString();
        // Two more simulated seconds must leave the closed page's countdown text as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, countDown.getText().toString());
        // The cancel leaves status 80. The coin balance is back at the 5 from signing in, so the
        // coins the order used were returned.
        assertEquals(80, OrderSteps.order(code).getIntValue("orderStatus"));
        assertEquals(5, OrderSteps.call(LoaderProvider.getInstance().getAuthLoader().getUserInfo()).getIntValue("customerPoint"));
        // (a slow machine's poll reply may land a round later; an order still polled goes on for 6 rounds)
        for (int i = 0; i < 3 && pollScheduled(); i++) {
            // Each round is ten simulated seconds; there are at most three, and only while a poll
            // is still pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHost.settle(500);
        }
        // No poll may be left once a poll has seen the order cancelled.
        assertFalse(pollScheduled());
    }

    @Test
    public void paidOrderGoesOnToItsStatusPage() throws Exception {
        OrderSteps.startLoggedIn("13800000102");
        OrderSteps.addToCart("s1", 1, "p102", 1);
        Activity next = pay(OrderSteps.openCheckout("s1", 1), true);
        // Paid on the server, the order reaches status 20 and the app opens the take-away status
        // page.
        assertTrue(next instanceof TakeAwayActivity);
        AppHost.screenshot(next, "order-paid");
        assertEquals(20, OrderSteps.newestOrder().getIntValue("orderStatus"));
    }

    @Test
    public void deliveryWithoutAddressCannotPay() throws Exception {
        OrderSteps.startLoggedIn("13800000103");
        OrderSteps.addToCart("s1", 2, "p101", 2);
        Activity confirm = OrderSteps.openCheckout("s1", 2);
        TextView payAction = confirm.findViewById(R.id.pay_action);
        // Without a chosen address the pay button is disabled, and its label asks for an address
        // instead.
        assertFalse(payAction.isEnabled());
        assertEquals("请选择收货地址", payAction.getText().toString());
        AppHost.screenshot(confirm, "order-confirm-delivery");
    }

    /** Taps the remark row, writes text (or a remembered tag when null) and brings the page's result back to checkout. */
    private static Activity remark(Activity confirm, String text) {
        // The remark row opens the remark page, which the confirm page started for a result.
        OrderSteps.find(confirm.findViewById(R.id.recyclerView), OrderRemarkItem.class).findViewById(R.id.remark).performClick();
        Activity page = OrderSteps.next();
        assertTrue(page instanceof OrderRemarkActivity);
        // With text, the field is overwritten; with null, the first history tag is tapped, which
        // adds the remembered remark to what the field already holds.
        if (text != null) {
            ((EditText) page.findViewById(R.id.remark)).setText(text);
        } else {
            ((ViewGroup) page.findViewById(R.id.history)).getChildAt(0).performClick();
        }
        // Robolectric does not deliver activity results by itself. The finished page's result code
        // and intent are therefore handed to the confirm page, under the request that page
        // started.
        page.findViewById(R.id.page_action).performClick();
        assertTrue(page.isFinishing());
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle(300);
        // Returns the remark page rather than checkout, so callers can inspect what it showed.
        return page;
    }

    @Test
    public void remarkIsRememberedAndSavedWithTheOrder() throws Exception {
        OrderSteps.startLoggedIn("13800000104");
        OrderSteps.addToCart("s1", 1, "p102", 1);
        Activity confirm = OrderSteps.openCheckout("s1", 1);
        Activity first = remark(confirm, " less ice ");
        // On the first visit nothing is remembered yet, so the history area is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.history_layout).getVisibility());
        // Surrounding spaces are trimmed: " less ice " shows on checkout as "less ice".
        assertEquals("less ice", ((TextView) OrderSteps.find(confirm.findViewById(R.id.recyclerView), OrderRemarkItem.class)
                .findViewById(R.id.remark)).getText().toString());
        // the next time the page offers the remembered remark (spaces dropped) as a tag that adds to the text
        Activity second = remark(confirm, null);
        // The field opens with the current remark, and the tag is appended after a comma: "less
        // ice" + "," + "lessice".
        assertEquals("less ice,lessice", ((EditText) second.findViewById(R.id.remark)).getText().toString());
        pay(confirm, false);
        // The saved order keeps exactly the remark checkout showed.
        assertEquals("less ice,lessice", OrderSteps.order(OrderSteps.newestOrder().getString("orderCode")).getString("remark"));
    }

    /** Brings a page's result back to the activity that started it for a result. */
    private static void result(Activity caller, Activity page) {
        // The same hand-over as in remark, but for any caller and page.
        assertTrue(page.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Idling lets the caller act on the result before the assertions that follow.
        AppHost.idle();
    }

    /** Waits until the view shows expected (the server's answer is in), else fails showing what it shows. */
    private static void awaitText(Activity a, int id, String expected) {
        // If the wait times out, assertEquals fails first with the expected and actual text.
        // Should the text have matched in the meantime, the original timeout error is rethrown.
        try {
            AppHost.await(expected, () -> expected.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(a, id));
            throw e;
        }
    }

    /** Taps checkout's coupon row: the page to choose a coupon or vouchers. */
    private static Activity chooseCoupon(Activity confirm) {
        OrderSteps.find(confirm.findViewById(R.id.recyclerView), OrderCouponItem.class).findViewById(R.id.coupon_layout).performClick();
        Activity choose = OrderSteps.next();
        AppHost.idle();
        return choose;
    }

    @Test
    public void vouchersAreOnByDefaultAndTheUsersChoiceGivesTheServersTotal() throws Exception {
        OrderSteps.startLoggedIn("13800000105");
        if (AppHost.dialog() != null) AppHost.dialog().dismiss(); // the app-update offer, for the screenshots
        OrderSteps.call(LoaderProvider.getInstance().getCouponLoader().receiveCoupon("mk1"));   // a free lemonade (p103) voucher
        OrderSteps.addToCart("s1", 1, "p103", 1);
        OrderSteps.addToCart("s1", 1, "p101", 1);
        Activity confirm = OrderSteps.openCheckout("s1", 1);
        // The voucher applies by default: ¥14 for both cups, less the ¥4 cup it covers, gives ¥10.
        assertEquals("¥10", text(confirm, R.id.final_price));

        // vouchers off, then on again: the server works out which to use
        Activity choose = chooseCoupon(confirm);
        assertEquals("优惠-￥4", text(choose, R.id.voucher_info));
        // Switching vouchers off shows one voucher available; switching them back on asks the
        // server again until the ¥4 discount returns.
        choose.findViewById(R.id.voucher_select).performClick();
        awaitText(choose, R.id.voucher_info, "1张可用");
        choose.findViewById(R.id.voucher_select).performClick();
        awaitText(choose, R.id.voucher_info, "优惠-￥4");

        // the user drops it on its cup through the voucher pages
        choose.findViewById(R.id.voucher_info_area).performClick();
        Activity use = OrderSteps.next();
        assertTrue(use instanceof UseVoucherActivity);
        RecyclerView cups = use.findViewById(R.id.recyclerView);
        // There is one row per cup in the cart; the first is the cup the voucher covers.
        AppHost.await("a row per cup", () -> cups.getChildCount() == 2);
        assertEquals("已使用【柠檬水免单券】", ((TextView) cups.getChildAt(0).findViewById(R.id.voucher_status)).getText().toString());
        assertEquals("the voucher takes the cup's price", "¥4", ((TextView) cups.getChildAt(0).findViewById(R.id.discount_info)).getText().toString());
        cups.getChildAt(0).findViewById(R.id.voucher_info_layout).performClick();
        Activity list = OrderSteps.next();
        assertTrue(list instanceof VoucherListActivity);
        RecyclerView vouchers = list.findViewById(R.id.recyclerView);
        AppHost.awaitPool();
        AppHost.await("the cup's vouchers", () -> vouchers.getChildCount() == 1);
        AppHost.screenshot(list, "voucher-list");
        // The voucher arrives selected, and tapping its row deselects it before confirming.
        assertTrue(vouchers.getChildAt(0).findViewById(R.id.voucher_select).isSelected());
        assertEquals("the voucher is worth the cup", "¥4", ((TextView) vouchers.getChildAt(0).findViewById(R.id.product_price)).getText().toString().replace(" ", ""));
        vouchers.getChildAt(0).performClick();
        list.findViewById(R.id.confirm).performClick();
        // The list page's result goes back to the use page, which then shows the cup without a
        // voucher.
        result(use, list);
        assertEquals("未使用抵扣券", ((TextView) cups.getChildAt(0).findViewById(R.id.voucher_status)).getText().toString());
        AppHost.screenshot(use, "voucher-use");
        use.findViewById(R.id.confirm).performClick();
        // The use page's result goes back to the choose page. That page offers the voucher again,
        // and confirming it brings checkout to the full ¥14.
        result(choose, use);
        awaitText(choose, R.id.voucher_info, "1张可用");
        choose.findViewById(R.id.confirm).performClick();
        awaitText(confirm, R.id.final_price, "¥14");
        // saved as shown: no voucher used
        pay(confirm, false);
        // 1400 is the ¥14 shown in hundredths, so the order was saved without the voucher.
        assertEquals(1400, OrderSteps.order(OrderSteps.newestOrder().getString("orderCode")).getIntValue("price"));
    }

    @Test
    public void plusOfferAddsItsProductAtTheOfferPriceAndAlipayLeavesItUnpaid() throws Exception {
        OrderSteps.startLoggedIn("13800000106");
        if (AppHost.dialog() != null) AppHost.dialog().dismiss(); // the app-update offer, for the screenshot
        OrderSteps.addToCart("s1", 1, "p102", 1);
        Activity confirm = OrderSteps.openCheckout("s1", 1);
        assertEquals("¥15", text(confirm, R.id.final_price));
        // an order of 15 yuan gets the add-on offer: a lemonade for 2
        View plus = confirm.findViewById(R.id.plus_product_layout);
        // A ¥15 order gets the add-on offer, whose view appears only after the server answers.
        AppHost.await("the add-on offer", () -> plus.getVisibility() == View.VISIBLE);
        // The first card in the pager carries the tag card_0, and its plus button picks one
        // lemonade.
        plus.findViewById(R.id.card_pager).findViewWithTag("card_0").findViewById(R.id.number_add).performClick();
        assertEquals("已选：柠檬水X1", ((TextView) plus.findViewById(R.id.all_product_desc)).getText().toString());
        AppHost.screenshot(confirm, "order-plus-offer");
        plus.findViewById(R.id.confirm).performClick();
        // Confirming hides the offer, and the total becomes 15 + 2 = 17.
        assertEquals(View.GONE, plus.getVisibility());
        awaitText(confirm, R.id.final_price, "¥17");

        // Picks the pay type in the alipay_layout row before paying.
        OrderSteps.find(confirm.findViewById(R.id.recyclerView), PayTypeItem.class).findViewById(R.id.alipay_layout).performClick();
        confirm.findViewById(R.id.pay_action).performClick();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        // A one-element array lets the lambda keep the intent; the wait ends on the first activity
        // start the application records.
        Intent[] alipay = new Intent[1];
        AppHost.await("the Alipay mini program", () -> (alipay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        String code = OrderSteps.newestOrder().getString("orderCode");
        // The intent's data carries a query parameter that is itself a query string. Prefixing a
        // dummy scheme and host lets Uri read its orderCode and finalPrice.
        Uri query = Uri.parse("x://q?" + alipay[0].getData().getQueryParameter("query"));
        assertEquals(code, query.getQueryParameter("orderCode"));
        // finalPrice is in hundredths: ¥17 becomes 1700.
        assertEquals("1700", query.getQueryParameter("finalPrice"));
        OrderSteps.returnFromPayment(confirm);
        // Returning unpaid leads to the wait-pay page, and the order is saved unpaid (status 10)
        // at 1700.
        assertTrue(OrderSteps.next() instanceof OrderWaitPayActivity);
        assertEquals(10, OrderSteps.order(code).getIntValue("orderStatus"));
        assertEquals(1700, OrderSteps.order(code).getIntValue("price"));
    }
}
