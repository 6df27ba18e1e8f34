/*
 * Robolectric UI tests that drive the app from its main screen into the coupon screens with view
 * clicks and synthetic touches, against the BackendServer returned by AppHost.server(). Each test
 * signs in with its own phone number through openMineCoupons, which also stores the main activity
 * in main. tapCouponTile and the pack test read that field, so openMineCoupons must run first in
 * every test. couponsUnder switches the mine screen's tab and reads coupon names straight from the
 * list adapter. The tests use it to check the account's coupons after a code exchange, a one-key
 * receive, a pack purchase and a refund, and after paging.
 */
package com.elsazo.luckycup.module.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.coupon.buyrecord.CouponBuyRecordActivity;
import com.elsazo.luckycup.module.coupon.dialog.ReceiveCouponDialog;
import com.elsazo.luckycup.module.coupon.exchange.CouponExchangeActivity;
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.service.ServiceManager;
import com.elsazo.luckycup.module.coupon.mine.MineCouponActivity;
import com.elsazo.luckycup.module.coupon.onekey.CouponOneKeyActivity;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.coupon.ordercoupon.OrderCouponDetailActivity;
import com.elsazo.luckycup.module.coupon.rule.CouponRuleActivity;
import com.elsazo.luckycup.module.shop.coupon.CouponShopListActivity;
import com.elsazo.luckycup.module.order.menu.coupon.BuyCouponActivity;
import com.elsazo.luckycup.module.shop.confirm.ShopConfirmActivity;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.router.AppRouter;

import app.adapter.ItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Job 9, coupons: mine by type, exchange by code, one-key receive, packs and their records. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest {

    /**
     * Set only by openMineCoupons and read again by tapCouponTile and by the pack test when it
     * returns to the main screen.
     */
    private Activity main;

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones, so the next test starts from a
        // fresh host.
        AppHost.end();
    }

    /** From the icon to the main screen, then the mine tab's coupon tile, logging in on the way. */
    private MineCouponActivity openMineCoupons(String phone) throws Exception {
        // Launches with fine location granted, so no location prompt stands between the launch and
        // the main screen.
        main = AppHost.launchToMain(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(main instanceof MainActivity);
        AppHost.awaitPool();
        AppHost.settle(300);
        // The check is conditional because the update offer does not always show, and dialog() can
        // be null.
        if (AppHost.dialog() != null) AppHost.dialog().dismiss(); // the app-update offer
        // The tile is tapped while logged out, so it must lead to the login screen first. After
        // logIn, the next activity is expected to be the coupon screen the tile was aiming at.
        Activity login = tapCouponTile();
        assertTrue(login instanceof LoginActivity);
        AppHost.logIn(login, phone);
        Activity mine = AppHost.awaitNext();
        assertTrue(mine instanceof MineCouponActivity);
        AppHost.awaitPool();
        AppHost.settle(300);
        return (MineCouponActivity) mine;
    }

    /**
     * Clicks tab 3, then looks for the coupon tile inside the fragment view that the ViewPager
     * currently shows. It returns whichever activity the tile starts: the login screen when logged
     * out, or MineCouponActivity once logged in, which the pack test relies on when it casts the
     * result.
     */
    private Activity tapCouponTile() {
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View mineTab = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
        // A one-element array lets the lambda keep the view it found, since a local variable
        // captured by a lambda must be effectively final.
        View[] tile = new View[1];
        // Polls until the fragment's view holds the tile, which may not be laid out yet right
        // after the tab click.
        AppHost.await("the mine tab's coupon tile", () -> (tile[0] = mineTab.findViewById(R.id.coupon_layout)) != null);
        tile[0].performClick();
        return AppHost.awaitNext();
    }

    /** A finger tap at the view's centre: a disabled view takes it without a click. */
    private static void tap(View v) {
        // Both events share one down time and one event time, so the press has zero length. It
        // goes through dispatchTouchEvent rather than performClick, so the view's own enabled
        // check decides whether a click happens.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs any work the tap posted before the caller checks the result.
        AppHost.idle();
    }

    /** Names of the coupons the mine list shows under the tab at index. */
    private static List<String> couponsUnder(MineCouponActivity mine, int tab) {
        // Tab index 0 is the list the tests treat as unused coupons. The other indices are used
        // only as the tests name them.
        HorizontalTabView tabs = mine.findViewById(R.id.order_manage_tab);
        tabs.getChildAt(tab).performClick();
        AppHost.awaitPool();
        AppHost.settle(300);
        RecyclerView list = mine.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the attached rows, so coupons scrolled off screen
        // still count. Entries that are not CouponItem, such as a TailItem, are skipped.
        for (Object item : ((ItemAdapter<?>) list.getAdapter()).getItems()) {
            if (item instanceof CouponItem) names.add(((CouponItem) item).couponDetail.couponName);
        }
        return names;
    }

    /**
     * Returns the latest toast text since the last ShadowToast.reset, or null if none was shown.
     * Waiting first lets a server reply's toast arrive.
     */
    private static String toast() {
        AppHost.awaitPool();
        AppHost.settle(200);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemACodeFromTheBannerAndSeeItUnderUnused() throws Exception {
        MineCouponActivity mine = openMineCoupons("13900000001");
        // A new account starts with no coupons under tab 0.
        assertTrue(couponsUnder(mine, 0).isEmpty());
        BannerView banner = mine.findViewById(R.id.banner_view);
        assertNotNull("the coupon banner shows", banner);
        // Calls the banner's click handler directly with its first ad, which opens the exchange
        // screen.
        banner.onAdItemClick(banner.getAdInfoList().get(0), 0);
        Activity exchange = AppHost.awaitNext();
        assertTrue(exchange instanceof CouponExchangeActivity);
        EditText code = exchange.findViewById(R.id.code);
        View action = exchange.findViewById(R.id.action);

        // empty: the button stays off and a tap sends nothing
        ShadowToast.reset();
        // With an empty code the button is disabled. The tap below goes through real touch
        // dispatch, so it must not produce any toast.
        assertFalse(action.isEnabled());
        tap(action);
        assertNull(toast());

        // An unknown code and an expired code each bring their own toast, and the screen stays
        // open for the next try.
        code.setText("NOSUCH");
        tap(action);
        assertEquals("兑换码不存在", toast());
        code.setText("OLDCODE");
        tap(action);
        assertEquals("活动已过期", toast());

        // A valid code opens ReceiveCouponDialog instead of a toast.
        code.setText("LUCKY2024");
        tap(action);
        AppHost.awaitPool();
        AppHost.await("the success dialog", () -> AppHost.dialog() instanceof ReceiveCouponDialog);
        Dialog ok = AppHost.dialog();
        AppHost.screenshot(exchange, "coupon-exchange-ok");
        ok.dismiss();
        // Sending the accepted code a second time is refused with a third distinct message.
        tap(action);
        assertEquals("兑换码已兑换", toast());

        exchange.finish();
        assertEquals(mine, AppHost.back());
        // The new coupon appears only under tab 0 and not under tab 1.
        assertTrue(couponsUnder(mine, 1).isEmpty());
        assertEquals(List.of("满20减5元券"), couponsUnder(mine, 0));
        AppHost.screenshot(mine, "coupon-mine");

        // "use" shows the coupon's rules; the info link asks pick-up or delivery, then lists the shops it applies at
        RecyclerView list = mine.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        // The row is taken at child index 1, so the test expects the coupon row to be the second
        // attached child of the list.
        View row = list.getChildAt(1);
        // a coupon with no picture of its own is drawn with its name and amount
        assertEquals("满20减5元券", ((TextView) row.findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("￥5", ((TextView) row.findViewById(R.id.product_price)).getText().toString());
        row.findViewById(R.id.use_now).performClick();
        Activity rule = AppHost.awaitNext();
        assertTrue(rule instanceof CouponRuleActivity);
        // The rule screen's text must carry the coupon's spending threshold.
        assertTrue(((TextView) rule.findViewById(R.id.rule)).getText().toString().contains("满20元可用"));
        rule.finish();
        AppHost.back();
        row.findViewById(R.id.voucher_info).performClick();
        // The dialog opened by the info link offers a choice, and shop_menu leads to the shop
        // list.
        AppHost.dialog().findViewById(R.id.shop_menu).performClick();
        Activity shops = AppHost.awaitNext();
        assertTrue(shops instanceof CouponShopListActivity);
        RecyclerView near = shops.findViewById(R.id.recyclerView);
        AppHost.awaitPool();
        // Polls the adapter until exactly four shops are loaded.
        AppHost.await("the shops for the coupon", () -> near.getAdapter().getItemCount() == 4);
    }

    @Test
    public void oneKeyReceiveAddsTheCouponsOnce() throws Exception {
        MineCouponActivity mine = openMineCoupons("13900000002");
        // Opens the one-key screen by route URL with an activity id, not through a view.
        AppRouter.routeUrl("/coupon/onekey?activityId=mk1");
        Activity oneKey = AppHost.awaitNext();
        assertTrue(oneKey instanceof CouponOneKeyActivity);
        AppHost.awaitPool();
        RecyclerView shown = oneKey.findViewById(R.id.recyclerView);
        // The null check comes first because the adapter may not be set while the data is loading.
        AppHost.await("the activity's coupons", () -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2);
        AppHost.screenshot(oneKey, "coupon-onekey");
        TextView confirm = oneKey.findViewById(R.id.confirm_action);
        tap(confirm);
        AppHost.awaitPool();
        AppHost.await("the success dialog", () -> AppHost.dialog() instanceof ReceiveCouponDialog);
        AppHost.dialog().dismiss();
        // After success the same button changes its label rather than closing the screen.
        assertEquals("已领取 立即下单", confirm.getText().toString());
        oneKey.finish();
        List<String> got = couponsUnder(mine, 0);
        // A null comparator sorts by natural String order, so the check does not depend on the
        // order the server returns.
        got.sort(null);
        assertEquals(List.of("3元无门槛券", "柠檬水免单券"), got);

        // a second visit: received already
        AppRouter.routeUrl("/coupon/onekey?activityId=mk1");
        Activity again = AppHost.awaitNext();
        AppHost.awaitPool();
        AppHost.settle(300);
        tap(again.findViewById(R.id.confirm_action));
        // A second receive is refused with a toast, and the count below staying at 2 proves that
        // nothing was added twice.
        assertEquals("您已领取过该优惠券", toast());
        assertEquals(2, couponsUnder(mine, 0).size());
    }

    @Test
    public void packBoughtAndRefundedShowsInTheRecords() throws Exception {
        MineCouponActivity mine = openMineCoupons("13900000003");
        // Leaves the coupon screen so the menu tab on the main screen can be used.
        mine.finish();
        assertEquals(main, AppHost.back());
        ((TabView) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        Activity confirm = AppHost.awaitNext();
        assertTrue(confirm instanceof ShopConfirmActivity);
        confirm.findViewById(R.id.to_shop).performClick();
        assertEquals(main, AppHost.back());
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        // Holds the adapter position of product p401. The loop keeps the last match, and -1 means
        // it is not there yet.
        int[] at = {-1};
        AppHost.await("the pack in the menu", () -> {
            if (menu.getAdapter() == null) return false;
            List<?> items = ((ItemAdapter<?>) menu.getAdapter()).getItems();
            for (int i = 0; i < items.size(); i++)
                if (items.get(i) instanceof ProductItem && "p401".equals(((ProductItem) items.get(i)).getProduct().productId)) at[0] = i;
            return at[0] >= 0;
        });
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so the
        // row is scrolled in and laid out first.
        menu.scrollToPosition(at[0]);
        AppHost.idle();
        menu.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.product_layout).performClick();
        Activity buy = AppHost.awaitNext();
        assertTrue(buy instanceof BuyCouponActivity);
        RecyclerView sheet = buy.findViewById(R.id.recyclerView);
        AppHost.await("the pack's detail", () -> sheet.getAdapter() != null && sheet.getAdapter().getItemCount() > 2);
        // Scrolls to the last item so the payment option row is bound before it is clicked.
        sheet.scrollToPosition(sheet.getAdapter().getItemCount() - 1);
        AppHost.idle();
        sheet.findViewById(R.id.alipay_layout).performClick();
        TextView pay = buy.findViewById(R.id.pay_action);
        assertEquals("确认购买 ￥9.9", pay.getText().toString());
        AppHost.screenshot(buy, "coupon-pack-buy");
        pay.performClick();
        AppHost.idle();
        // Paying hands off to an outside app and finishes this screen.
        assertTrue(buy.isFinishing());

        // the Alipay mini program gets shop, token and pack; the order it makes stays unpaid
        Intent alipay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch URI's query parameter holds a second query string. Prefixing a scheme and
        // host makes it a hierarchical URI, so getQueryParameter can read productId, shopId and
        // accessToken from it.
        Uri query = Uri.parse("x://q?" + Uri.parse(alipay.getDataString()).getQueryParameter("query"));
        assertEquals("p401", query.getQueryParameter("productId"));
        BackendServer server = AppHost.server();
        // The test makes the order on the server with the app's own token and shop, which stands
        // in for the outside app; the returned id is used later.
        String order = server.buyPack(query.getQueryParameter("accessToken"), query.getQueryParameter("shopId"), "p401");
        assertEquals(main, AppHost.back());
        // The user is logged in by now, so the tile goes straight to MineCouponActivity and the
        // cast holds.
        MineCouponActivity mine2 = (MineCouponActivity) tapCouponTile();
        mine2.findViewById(R.id.coupon_package_record).performClick();
        Activity records = AppHost.awaitNext();
        assertTrue(records instanceof CouponBuyRecordActivity);
        AppHost.awaitPool();
        AppHost.settle(300);
        // An unpaid order has no purchase record.
        assertEquals(0, ((RecyclerView) records.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        records.finish();
        AppHost.back();
        // an unpaid order has issued no coupons: the order's coupon page says so and closes
        ShadowToast.reset();
        AppRouter.navigateWithParam("/order/coupon/detail", "orderId", order);
        Activity none = AppHost.awaitNext();
        assertTrue(none instanceof OrderCouponDetailActivity);
        AppHost.awaitPool();
        // The detail screen closes itself, so the test waits on isFinishing and then reads the
        // toast it left.
        AppHost.await("closed", none::isFinishing);
        assertEquals("该订单暂无优惠券", toast());
        AppHost.back();

        // paid (the provider's callback, set by the test): the record shows, refundable
        server.payOrder(order, 2);
        // Paying the order issues three coupons, and they appear under tab 0 with no other refresh
        // than the tab click.
        assertEquals(3, couponsUnder(mine2, 0).size());
        AppRouter.navigateWithParam("/order/coupon/detail", "orderId", order);
        Activity issued = AppHost.awaitNext();
        RecyclerView issuedList = issued.findViewById(R.id.recyclerView);
        AppHost.awaitPool();
        AppHost.await("the order's coupons", () -> issuedList.getAdapter() != null && issuedList.getAdapter().getItemCount() == 3);
        AppHost.screenshot(issued, "coupon-order-detail");
        issued.findViewById(R.id.close).performClick();
        AppHost.back();
        mine2.findViewById(R.id.coupon_package_record).performClick();
        Activity paid = AppHost.awaitNext();
        RecyclerView list = paid.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        // Counts attached rows, not adapter items, because the row's views are read next.
        AppHost.await("the record", () -> list.getChildCount() == 1);
        TextView status = list.getChildAt(0).findViewById(R.id.order_status);
        // A paid record shows a refund action as its status label.
        assertEquals("申请退款", status.getText().toString());
        list.getChildAt(0).findViewById(R.id.record_layout).performClick();
        // Tapping the record asks for confirmation, and the confirm button sends the refund.
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        AppHost.awaitPool();
        AppHost.await("refunded", () -> "退款成功".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.order_status)).getText()));
        // Once refunded, the record can no longer be tapped.
        assertFalse(list.getChildAt(0).findViewById(R.id.record_layout).isEnabled());
        AppHost.screenshot(paid, "coupon-pack-records");
        paid.finish();
        AppHost.back();
        // the pack's coupons are void now
        assertTrue(couponsUnder(mine2, 0).isEmpty());
        assertEquals(3, couponsUnder(mine2, 3).size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MineCouponActivity mine = openMineCoupons("13900000004");
        BackendServer server = AppHost.server();
        // The token of the account that openMineCoupons logged in, so the server adds the coupons
        // to that same account.
        String token = ServiceManager.getService(AccountService.class).getToken();
        // Four packs at three coupons each make 12 coupons, more than one page of 10.
        for (int i = 0; i < 4; i++) server.payOrder(server.buyPack(token, "s1", "p401"), 2);   // 3 coupons a pack
        RecyclerView list = mine.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        // The adapter's live item list, so the awaits below see it grow without fetching it again.
        List<?> items = ((ItemAdapter<?>) list.getAdapter()).getItems();
        ((HorizontalTabView) mine.findViewById(R.id.order_manage_tab)).getChildAt(0).performClick();
        AppHost.await("the first page", () -> items.stream().filter(CouponItem.class::isInstance).count() == 10);
        // No TailItem after the first page means the list still expects more.
        assertFalse(items.get(items.size() - 1) instanceof TailItem);
        // the user scrolls on to the end; the list looks for more at most every 2 s of scrolling
        AppHost.await("the second page and the list's end", () -> {
            // Scrolling back before the long scroll down makes each poll a new scroll to the end,
            // even when the list already sits at its end.
            list.scrollBy(0, -1000);
            list.scrollBy(0, 100_000);
            return items.get(items.size() - 1) instanceof TailItem;
        });
        // 12 = 10 on the first page plus the 2 left for the second.
        assertEquals(12, items.stream().filter(CouponItem.class::isInstance).count());
    }
}
