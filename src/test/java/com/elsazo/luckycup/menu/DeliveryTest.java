/*
 * Drives the app's delivery ordering end to end under Robolectric, against the server reached
 * through AppHost.server(). Each test adds an address through the auth loader, then walks the
 * pages by tapping views and taking each newly started activity from OrderSteps.next. The main
 * activity is kept in a field so the helpers can return to it. toMain hands main the intent the
 * app starts when a page sends the user home, and add opens a product's choice page and adds its
 * default. tearDown resets the server's published version and ends the host after every test.
 */
package com.elsazo.luckycup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.address.list.AddressListActivity;
import com.elsazo.luckycup.module.main.dialog.PopAdsDialog;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.order.OrderSteps;
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity;
import com.elsazo.luckycup.module.order.menu.param.AddCartParam;
import com.elsazo.luckycup.module.order.pay.confirm.OrderConfirmActivity;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.takeout.ShopTakeoutListActivity;
import com.elsazo.luckycup.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 3 (delivery) to job 8: an address, the shops that deliver there, a delivery order and its rider status. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryTest {

    /**
     * The running main activity, set at the start of each test; toMain and add both return to it
     * and check that it is back on top.
     */
    private Activity main;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail. The first test publishes 1, 1 before launching, and
        // this puts the server back to 2, 1 before the host is ended.
        AppHost.server().publishVersion(2, 1);
        AppHost.end();
    }

    private static String text(Activity a, int id) {
        // Searches the activity's whole decor view, so an id anywhere in its window is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // Casts without a check, so the id must name a TextView under v: a missing id gives a
        // NullPointerException and another view type gives a ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** MainActivity is singleTask: the page on top closes and the running one takes the intent the app started. */
    private void toMain(Activity top) {
        // A one-element array lets the await lambda store the intent it polls for, because a
        // lambda cannot assign a local variable.
        Intent[] home = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each intent is taken once and
        // kept in home[0].
        AppHost.await("the main screen asked for", () -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        top.finish();
        // Robolectric only records the start and does not bring main forward, so the intent is
        // delivered to the kept main activity by hand, after the top page is finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home[0]);
        // Any other activity here means the top page did not close or another page was started.
        assertEquals(main, AppHost.back());
    }

    /** Taps a menu product and adds it with its default choice. */
    private void add(String product) {
        // add does not scroll, so the product's row must already be laid out; otherwise find
        // returns null and the climb below fails.
        View row = MenuCartTest.find(main.findViewById(R.id.menuRecyclerView), product);
        // Climbs from the name TextView to its product_layout ancestor, which is the row view that
        // is clicked.
        while (row.getId() != R.id.product_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The click opens the product's choice page; its add button adds the default choices and
        // closes the page.
        OrderSteps.next().findViewById(R.id.add_action).performClick();
        assertEquals(main, AppHost.back());
    }

    @Test
    public void addressThenADeliverableShopThenTheOrderShowsItsRider() throws Exception {
        // Published before launch, so the app starts against version 1, 1; tearDown restores 2, 1.
        AppHost.server().publishVersion(1, 1);
        main = AppHost.launchToMain(Manifest.permission.ACCESS_FINE_LOCATION);
        // The pop-up ad dialog shows on this launch and is closed before any tap reaches the main
        // page.
        AppHost.await("pop-up ad", () -> AppHost.dialog() instanceof PopAdsDialog);
        AppHost.dialog().findViewById(R.id.close).performClick();
        AppHost.logIn(main, "13800000301");
        // Adds the address on the server directly, with these coordinates. The rider page URL at
        // the end must carry the same pair as lat2/lng2, which prints as 31.24005 and 121.49007
        // because a double drops the trailing zero.
        OrderSteps.call(LoaderProvider.getInstance().getAuthLoader().addAddress("外滩", "王五", "13900000301", "2号楼", 1, 31.240050, 121.490070));
        OrderSteps.backTo(main);
        ((TabView) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        // The menu tab opens the shop confirm page, and to_shop accepts its shop and returns to
        // main.
        OrderSteps.next().findViewById(R.id.to_shop).performClick();
        assertEquals(main, AppHost.back());
        AppHost.await("menu rows", () -> MenuCartTest.find(main.findViewById(R.id.menuRecyclerView), "芝士莓莓") != null);

        // delivery: with a cup in the cart the bar asks for an address; the list page gives it back to the menu
        ((HorizontalTabView) main.findViewById(R.id.takeTab)).getChildAt(1).performClick();
        add("芝士莓莓");
        // With a cup in the cart but no address, the bar's button reads as the address prompt and
        // stays enabled, so tapping it leads to the address list.
        AppHost.await("the bar asks for an address", () -> "请选择地址".equals(text(main, R.id.order_confirm)));
        assertTrue(main.findViewById(R.id.order_confirm).isEnabled());
        main.findViewById(R.id.order_confirm).performClick();
        Activity addresses = OrderSteps.next();
        assertTrue(addresses instanceof AddressListActivity);
        RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        AppHost.await("the address listed", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        assertEquals(main, AppHost.back());
        // Choosing the list's first row returns to the menu, whose shop_name line now names the
        // address label.
        assertEquals("配送至 · 外滩", text(main, R.id.shop_name));

        // the shops that deliver to it first; the one that does not can't be chosen
        main.findViewById(R.id.shop_distance).performClick();
        Activity shops = OrderSteps.next();
        assertTrue(shops instanceof ShopTakeoutListActivity);
        RecyclerView list = shops.findViewById(R.id.recyclerView);
        // Five shops are listed, and the last of them does not deliver to this address.
        AppHost.await("deliverable shops", () -> list.getAdapter().getItemCount() == 5);
        // Scrolls so position 4 is laid out, because find only sees attached, shown views.
        list.scrollToPosition(4);
        AppHost.idle();
        View far = MenuCartTest.find(list, "静安寺店");
        // Climbs to the list's direct child, so the row's adapter position can be read.
        while (far.getParent() != list) {
            far = (View) far.getParent();
        }
        // The out-of-range shop is sorted last: position 4 of the 5.
        assertEquals(4, list.getChildAdapterPosition(far));
        assertFalse(far.hasOnClickListeners());
        assertTrue(MenuCartTest.find(far, "超出配送范围") != null);
        AppHost.screenshot(shops, "delivery-shops");
        // Scrolls back to the top, since the first rows may have been recycled while position 4
        // was shown.
        list.scrollToPosition(0);
        AppHost.idle();
        MenuCartTest.tap(list, "陆家嘴店");
        toMain(shops);
        AppHost.await("the chosen shop's delivery menu", () -> "陆家嘴店".equals(text(main, R.id.shop_distance))
                && MenuCartTest.find(main.findViewById(R.id.menuRecyclerView), "芝士莓莓") != null);

        // goods of ¥12 miss the shop's ¥15 minimum, though with the ¥3 fee the cart comes to ¥15
        MenuCartTest.tap(main.findViewById(R.id.categoryRecyclerView), "现磨咖啡");
        // Lets the category scroll run so the coffee row is laid out before add looks for it.
        AppHost.settle(500);
        add("美式咖啡");
        // The missing amount is 15 − 12 = 3. The delivery fee does not count toward the minimum,
        // so the button stays disabled.
        AppHost.await("the amount still missing", () -> "差¥3起送".equals(text(main, R.id.order_confirm)));
        assertFalse(main.findViewById(R.id.order_confirm).isEnabled());
        main.findViewById(R.id.clear_cart).performClick();
        MenuCartTest.tap(AppHost.dialog().getWindow().getDecorView(), "确定");
        AppHost.await("cart emptied", () -> main.findViewById(R.id.order_goods_count).getVisibility() == View.GONE);
        // Returns to the fruit-tea category, so the cup's row is laid out again for add.
        MenuCartTest.tap(main.findViewById(R.id.categoryRecyclerView), "当季果茶");
        AppHost.settle(500);

        // One cup at 15 meets the minimum by itself, so checkout is offered.
        add("芝士莓莓");
        // Redeems the free-delivery coupon code on the server for this user before the confirm
        // page loads its coupons.
        OrderSteps.call(LoaderProvider.getInstance().getCouponLoader().redeemCoupon("FREEDLV"));
        AppHost.await("checkout offered", () -> "去结算".equals(text(main, R.id.order_confirm)));
        main.findViewById(R.id.order_confirm).performClick();
        Activity confirm = OrderSteps.next();
        assertTrue(confirm instanceof OrderConfirmActivity);
        // 15 for the cup and the shop's 3 for the first 1.5 km
        AppHost.await("the server's price with delivery", () -> "¥18".equals(text(confirm, R.id.final_price).replace(" ", "")));
        // the only usable coupon waives the fee: listed at the fee, and picked by the server when coupons are switched on
        OrderSteps.find(confirm.findViewById(R.id.recyclerView), OrderCouponItem.class).findViewById(R.id.coupon_layout).performClick();
        Activity choose = OrderSteps.next();
        AppHost.settle(300);
        // Switching coupons on lets the server pick the only usable one, shown as a discount of 3.
        choose.findViewById(R.id.coupon_select).performClick();
        AppHost.await("the coupon picked", () -> "优惠-￥3".equals(text(choose, R.id.coupon_info).replace(" ", "")));
        choose.findViewById(R.id.coupon_info_area).performClick();
        Activity coupons = OrderSteps.next();
        RecyclerView couponRows = coupons.findViewById(R.id.recyclerView);
        // Exactly one row means the fee-waiving coupon is the only one listed, at the fee's value.
        AppHost.await("the free-delivery coupon", () -> couponRows.getChildCount() == 1);
        assertEquals("¥3", text(couponRows.getChildAt(0), R.id.product_price).replace(" ", ""));
        coupons.finish();
        assertEquals(choose, AppHost.back());
        // Confirming the pick takes the fee off the price: 18 − 3 = 15.
        choose.findViewById(R.id.confirm).performClick();
        AppHost.await("the fee waived", () -> "¥15".equals(text(confirm, R.id.final_price).replace(" ", "")));
        confirm.findViewById(R.id.pay_action).performClick();
        // saved, then handed to the payment app (the billing stand-in leaves it unpaid): paid here
        Field pending = BaseActivity.class.getDeclaredField("pendingResumeTask");
        pending.setAccessible(true);
        AppHost.await("the payment app opened", () -> {
            try {
                return pending.get(confirm) != null;
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, because the await lambda cannot throw a checked exception.
                throw new AssertionError(e);
            }
        });
        // Marks the newest order paid on the server, so the check made on return finds it paid.
        AppHost.server().payOrder(OrderSteps.newestOrder().getString("orderCode"), 1);
        // Resuming the confirm page runs its pending task, which opens the order's takeaway page.
        OrderSteps.returnFromPayment(confirm);
        Activity takeaway = OrderSteps.next();
        assertTrue(takeaway instanceof TakeAwayActivity);
        View page = takeaway.getWindow().getDecorView();
        AppHost.await("rider status", () -> MenuCartTest.find(page, "等待骑手接单中") != null);
        assertEquals("等待配送", text(takeaway, R.id.page_title));
        // Only the shape of the estimated time is checked: a date and a seconds-precision time
        // after the label.
        assertTrue(text(takeaway, R.id.status_tip).matches("预计送达时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The address line joins the two parts given to addAddress with no separator.
        assertEquals("外滩2号楼", text(takeaway, R.id.address));
        AppHost.screenshot(takeaway, "delivery-order");

        View waiting = MenuCartTest.find(page, "等待骑手接单中");
        // Climbs to the list item, since a click listener would sit on the row rather than on its
        // text.
        while (!(waiting.getParent() instanceof RecyclerView)) {
            waiting = (View) waiting.getParent();
        }
        assertFalse("no rider yet: the row leads nowhere", waiting.hasOnClickListeners());
        // the rider service reports the order taken: reopened, the rider row opens the delivery page
        String code = OrderSteps.newestOrder().getString("orderCode");
        AppHost.server().riderStatus(code, 50);
        // Reopens the order through the router, so the page loads the order again with the rider
        // set.
        AppRouter.navigateWithParam("/order/takeaway", "orderId", code);
        Activity again = OrderSteps.next();
        // Checks for null first, because driver_status is absent until the rider data is bound.
        AppHost.await("the rider", () -> again.findViewById(R.id.driver_status) != null && again.findViewById(R.id.driver_status).isShown());
        View row = again.findViewById(R.id.driver_status);
        // Climbs to the first ancestor with a click listener, which is the rider row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity web = OrderSteps.next();
        assertTrue(web instanceof WebViewActivity);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL uses the order's orderId, not its orderCode, and ends with the address's
        // coordinates. Only the prefix up to customerId= is compared, so the customer value itself
        // is not checked.
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "#/delivery?orderId=" + OrderSteps.newestOrder().getString("orderId") + "&lat1=31.2397&lng1=121.4998"
                + "&lat2=31.24005&lng2=121.49007&brand=xyk&customerId="));
    }

    @Test
    public void anAddressNoShopDeliversToReplacesTheShopsOfTheLastOne() throws Exception {
        // Starts already logged in; location is granted afterwards, before the shop list is
        // opened.
        main = OrderSteps.startLoggedIn("13800000303");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OrderSteps.call(LoaderProvider.getInstance().getAuthLoader().addAddress("天安门", "孙七", "13900000303", "1号", 1, 39.908720, 116.397500));
        // Opens the delivery shop list straight through the router, without going through the
        // menu.
        AppRouter.navigate("/takeout/shoplist");
        Activity shops = OrderSteps.next();
        RecyclerView list = shops.findViewById(R.id.recyclerView);
        // More than one item means the consignee row plus at least one shop.
        AppHost.await("the shops near here", () -> list.getAdapter().getItemCount() > 1);
        // the consignee row: an address far from every shop leaves only itself
        list.getChildAt(0).performClick();
        Activity addresses = OrderSteps.next();
        RecyclerView rows = addresses.findViewById(R.id.recyclerView);
        AppHost.await("the address listed", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // Choosing the address returns to the shop list, which reloads its shops for that address.
        assertEquals(shops, AppHost.back());
        AppHost.settle(300);
        // Only the consignee row is left, because no shop delivers to this address.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(list.getChildAt(0), R.id.consignee_address).startsWith("天安门"));
    }

    @Test
    public void orderAgainRefillsTheCartForDeliveryToTheSameAddress() throws Exception {
        main = OrderSteps.startLoggedIn("13800000302");
        // addAddress answers with the new address's id, which ties the cart line to this address.
        String address = OrderSteps.call(LoaderProvider.getInstance().getAuthLoader()
                .addAddress("南京东路步行街", "赵六", "13900000302", "8楼", 1, 31.236340, 121.480630)).getString("consigneeAddressId");
        // A cart line of 2 of product p102 at shop s4, with empty attribute and spec lists, for
        // delivery to the new address.
        AddCartParam p = new AddCartParam();
        p.shopId = "s4";
        p.productId = "p102";
        p.productAmount = 2;
        p.attributeIds = new ArrayList<>();
        p.specIds = new ArrayList<>();
        p.consigneeAddressId = address;
        OrderSteps.call(LoaderProvider.getInstance().getGoodsLoader().addProduct(2, p));
        // Saves the cart as an order and keeps its code for payment and for opening the order
        // page.
        String code = OrderSteps.call(LoaderProvider.getInstance().getGoodsLoader()
                .saveOrder("s4", 2, "", new ArrayList<>(), null, "", "", 0)).getString("orderCode");
        AppHost.server().payOrder(code, 1);

        AppRouter.navigateWithParam("/order/takeaway", "orderId", code);
        Activity takeaway = OrderSteps.next();
        AppHost.await("order shown", () -> MenuCartTest.find(takeaway.getWindow().getDecorView(), "等待配送") != null);
        // one_more refills the cart from this order and sends the user to the main page.
        takeaway.findViewById(R.id.one_more).performClick();
        toMain(takeaway);
        // A count of 2 matches productAmount 2 in the saved order, and the cart panel is opened
        // with the cup in it.
        AppHost.await("the past order's cups in the open cart", () -> "2".equals(text(main, R.id.order_goods_count))
                && main.findViewById(R.id.cart_goods_layout).getVisibility() == View.VISIBLE
                && MenuCartTest.find(main.findViewById(R.id.cartRecyclerView), "芝士莓莓") != null);
        assertEquals("陆家嘴店", text(main, R.id.shop_distance));
        assertEquals("配送至 · 南京东路步行街", text(main, R.id.shop_name));
        // the two cups paid fill two of the shop's five collect-cups icons
        AppHost.await("the collect-cups card", () -> "再集3杯得3元无门槛券".equals(text(main, R.id.collect_desc)));
        ViewGroup icons = main.findViewById(R.id.collect_progress);
        assertEquals(5, icons.getChildCount());
        // Icons 0 and 1 are selected for the two paid cups; icon 2 and the ones after it stay
        // unselected.
        assertTrue(icons.getChildAt(1).isSelected());
        assertFalse(icons.getChildAt(2).isSelected());
        AppHost.screenshot(main, "delivery-order-again");
    }
}
