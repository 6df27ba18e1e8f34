/*
 * Feeds links to AppRouter and checks which screen each one opens and with what extras. route runs
 * a link, drains the main looper and takes the next activity start the application recorded, or
 * null if there was none. assertOpens compares that start's class by simple name and its extras by
 * string value. Each test first reaches the main screen. The third test also logs in, because some
 * links wait for login before routing.
 */
package com.elsazo.luckycup.module.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.coupon.onekey.CouponOneKeyActivity;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.webview.WebViewActivity;
import com.elsazo.luckycup.webview.WebViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 16, links: AppRouter's routes table, its async chain, the mini-program and login-first links. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRouterTest {

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** Routes url and returns the activity start it asked for, or null. */
    private static Intent route(String url) {
        AppRouter.routeUrl(url);
        AppHost.idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only starts not
        // yet checked.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(String url, String screen, String... extras) {
        Intent go = route(url);
        assertNotNull(url + " opens nothing", go);
        // Compares only the part after the last dot, so callers give simple class names.
        assertEquals(url, screen, go.getComponent().getClassName().substring(go.getComponent().getClassName().lastIndexOf('.') + 1));
        // extras alternates keys and values. Each value is turned into a String, so numbers
        // compare by their text and a missing extra compares as "null".
        for (int i = 0; i < extras.length; i += 2) {
            Object value = go.getExtras().get(extras[i]);
            assertEquals(url + " " + extras[i], extras[i + 1], String.valueOf(value));
        }
    }

    @Test
    public void eachPathOfTheRoutesTableOpensItsScreenWithItsExtras() throws Exception {
        WebViewTest.toMain();
        String[][] table = {
                {"/home/index", "MainActivity"}, {"/home/tab", "MainActivity"}, {"/login", "LoginActivity"},
                {"/menu/coupongroup", "BuyCouponActivity"}, {"/order/pay", "OrderConfirmActivity"},
                {"/order/waitpay", "OrderWaitPayActivity"}, {"/order/detail", "OrderDetailActivity"},
                {"/order/takeaway", "TakeAwayActivity"}, {"/order/refund/apply", "OrderRefundActivity"},
                {"/order/coupon/detail", "OrderCouponDetailActivity"}, {"/shop/near", "ShopNearActivity"},
                {"/shop/confirm", "ShopConfirmActivity"}, {"/web", "WebViewActivity"},
                {"/menu/takeout/info", "AddressListActivity"}, {"/takeout/shoplist", "ShopTakeoutListActivity"},
                {"/coupon/mine", "MineCouponActivity"}, {"/coupon/onekey", "CouponOneKeyActivity"},
                {"/coupon/exchange", "CouponExchangeActivity"}, {"/coupon/buy/record", "CouponBuyRecordActivity"},
                {"/app/user/editinfo", "EditInfoActivity"}, {"/magicshop/cointask", "LuckyCoinIndexActivity"},
                {"/magicshop/coindetail", "CoinDetailActivity"}, {"/coupon/shoplist", "CouponShopListActivity"},
                {"/member/index", "MemberIndexActivity"}, {"/settings/agreements_policies", "AgreementsAndPoliciesActivity"},
                {"/settings/about", "AboutUsActivity"}};
        for (String[] row : table) {
            // the app scheme and the bare path name the same route; query parameters become extras
            assertOpens("luckycup:/" + row[0] + "?orderCode=A7&tab=2", row[1], "orderCode", "A7", "tab", "2");
            // The bare path, without a query, must open the same screen.
            assertOpens(row[0], row[1]);
        }
        // The telephone route opens the dialer with the number as a tel: URI.
        Intent dial = route("/telephone/call?phone=4000000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // a /web route opens the page it names, on the server's H5 host
        AppRouter.routeUrl("/web?url=https%3A%2F%2Fh5.shop.example%2F%23%2Fnews");
        // The url parameter arrives percent-decoded: %3A%2F%2F becomes :// and %23 becomes #.
        Activity web = WebViewTest.next();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("https://h5.shop.example/#/news", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void asyncChainAndSyncParsersRewriteLinks() throws Exception {
        WebViewTest.toMain();
        assertOpens("https://h5.shop.example/app/index?from=push", "MainActivity", "tab", "1", "from", "push");
        assertOpens("https://h5.shop.example/app/menu", "MainActivity", "tab", "2");
        assertOpens("intent://scan/#Intent;scheme=luckycup;end", "MainActivity", "tab", "2");
        assertOpens("/pages/order/index", "MainActivity", "tab", "3");
        assertOpens("/pages/menu/index?shopId=S1", "MainActivity", "tab", "2", "shopId", "S1");
        assertOpens("/pages/activity/coupon-center/index?activityId=9", "CouponOneKeyActivity", "activityId", "9");
        // outside links open as web pages; unknown paths too
        assertOpens("https://example.org/news", "WebViewActivity", "url", "https://example.org/news");
        // An unknown path opens as a web page, with the path itself as its url.
        assertOpens("/no/such/path", "WebViewActivity", "url", "/no/such/path");
        // mock hosts, empty and null links are dropped
        assertNull(route("https://mock.shop.example/x"));
        // Neither an empty link nor a null one opens anything.
        assertNull(route(""));
        assertNull(route(null));
        // mini-program links go to the WeChat SDK; with no WeChat app nothing opens
        assertNull(route("/program?programId=gh_1&programPath=%2Fpages%2Fshop"));
        // Path-only mini-program links open nothing here either.
        assertNull(route("/pages/shop/detail?id=3"));
        assertNull(route("https://wxh5.icc.link/abc"));
        // a /web route without a page closes at once
        AppRouter.navigate("/web");
        // navigate without a url still starts the web page, which finishes at once.
        assertTrue(WebViewTest.next().isFinishing());
    }

    @Test
    public void loginFirstLinksWaitForLogInThenRoute() throws Exception {
        WebViewTest.toMain();
        AppRouter.routeUrl("https://h5.shop.example/activity/coupon-center?activityId=5");
        // A coupon-centre link from a logged-out user opens login first. After login the routed
        // screen opens with activityId 5.
        Activity login = WebViewTest.next();
        assertTrue(login instanceof LoginActivity);
        WebViewTest.logIn(login, "13800138026");
        Activity onekey = WebViewTest.next();
        assertTrue(onekey instanceof CouponOneKeyActivity);
        assertEquals("5", onekey.getIntent().getStringExtra("activityId"));

        // logged in, a credit-card link opens its H5 page with its parameters
        AppRouter.routeUrl("https://shop.example/w?r=card&from=app");
        // The card link becomes a #/card route on the server's base url and keeps its other
        // parameters; the web view loads from that base.
        Activity web = WebViewTest.next();
        String url = web.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "#/card?"));
        assertTrue(url, url.contains("from=app"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(AppHost.server().baseUrl()));

        // the points mall is not open on this server: the app says so and opens nothing
        ShadowToast.reset();
        // ShadowToast.reset clears earlier toasts first, so only this link's answer can end the
        // wait.
        AppRouter.routeUrl("https://h5.shop.example/duiba/getLoginUrl?dbredirect=https%3A%2F%2Fmall.shop.example%2Fitem");
        AppHost.await("the mall answer", () -> ShadowToast.showedToast("商城暂未开放"));
        // No screen was started for the mall link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
