/*
 * Drives the app's menu and cart pages under Robolectric, from a cold launch against the test
 * server. toShopConfirm goes through the permission dialog and the guide pages to the menu tab's
 * shop confirmation. openMenu accepts that shop, waits for the menu and, when a phone is given,
 * logs in through the favourite star with the SMS code the server recorded. The tests find and tap
 * views by their visible text, take each started activity with next, and move the main looper's
 * clock with later. They read the server cart through the count and total awaitCart waits for.
 * find and tap are package-visible so other menu tests reuse them.
 */
package com.elsazo.luckycup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.menu.product.CategoryMenuAdapter;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.order.menu.choose.combo.ComboActivity;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.ComboGroupActivity;
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutItem;
import com.elsazo.luckycup.module.order.menu.search.SearchGoodsActivity;
import com.elsazo.luckycup.module.order.menu.choose.single.SingleAttributeActivity;
import com.elsazo.luckycup.module.shop.confirm.ShopConfirmActivity;
import com.elsazo.luckycup.webview.handler.CaptchaResultHandler;
import com.elsazo.mxadapter.base.IItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;

import server.BackendServer;

/** Jobs 3-6 from the start: the nearest shop, its menu, product choice and the server's cart. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuCartTest {

    /**
     * Set by toShopConfirm; every helper that returns to or reads the menu uses it.
     */
    private Activity main;

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** From the launcher to the menu tab with the nearest shop confirmed; logs in when phone is given. */
    private void openMenu(String phone) throws Exception {
        Activity confirm = toShopConfirm();
        // Accepts the suggested shop; the confirm page closes and main must come back on top.
        confirm.findViewById(R.id.to_shop).performClick();
        assertEquals(main, AppHost.back());
        // A known product's row being shown marks the menu as loaded.
        AppHost.await("menu rows", () -> find(main.findViewById(R.id.menuRecyclerView), "满杯百香果") != null);
        // A null phone leaves the user logged out, which nearestShopIsConfirmedAndItsMenuShown
        // depends on.
        if (phone != null) {
            login(phone);
        }
        AppHost.settle(0); // the menu's own cart and shop requests answered before the test taps
    }

    /** From the launcher to the menu tab, which has the nearest shop confirmed. */
    private Activity toShopConfirm() throws Exception {
        AppHost.launch();
        // Granted before the first dialog is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Confirming the launch dialog starts the guide activity, which AppHost.follow returns.
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity guide = AppHost.follow();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Idles so the jump to the third page is laid out before its open button is checked.
        AppHost.idle();
        View open = guide.findViewById(R.id.openAction);
        (open.getVisibility() == View.VISIBLE ? open : guide.findViewById(R.id.openActionWidth)).performClick();
        main = AppHost.follow();
        // Waits for background pool work that main starts before the menu tab is tapped.
        AppHost.awaitPool();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        Activity confirm = next();
        assertTrue(confirm instanceof ShopConfirmActivity);
        // The confirm page offers the nearest shop, named in its title.
        assertEquals("人民广场店", text(confirm, R.id.title));
        return confirm;
    }

    /** Logs in through the favourite star: the log-in page, the captcha page's answer, the SMS code the server sent. */
    private void login(String phone) throws Exception {
        // The favourite star needs a logged-in user, so tapping it while logged out opens the
        // log-in page.
        main.findViewById(R.id.favourite).performClick();
        Activity login = AppHost.follow();
        ((TextView) login.findViewById(R.id.login_phone_number)).setText(phone);
        login.findViewById(R.id.select).performClick();
        // Asking for the SMS code opens the captcha page; the captcha answer is then given to the
        // log-in page directly, through its listener.
        login.findViewById(R.id.login_fetch_sms_code).performClick();
        Activity captcha = AppHost.follow();
        ((CaptchaResultHandler.CaptchaVerifyListener) login).onTokenReceived("");
        captcha.finish();
        BackendServer server = AppHost.server();
        // Polls until the server has recorded a code for this phone, and the field below is filled
        // with that same code.
        AppHost.await("SMS code", () -> server.lastSmsCode(phone) != null);
        ((TextView) login.findViewById(R.id.login_phone_code)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.login_action).performClick();
        AppHost.await("log-in done", login::isFinishing);
        // Two backs follow the log-in; only the second is checked, and it must be main.
        AppHost.back();
        assertEquals(main, AppHost.back());
        // The favourite tap that led to the log-in takes effect once the user is logged in.
        AppHost.await("favourite set after log-in", () -> main.findViewById(R.id.favourite).isSelected());
    }

    private static String text(Activity a, int id) {
        // Casts without a check, so the id must name a TextView in the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The TextView showing text under root, or null. */
    static View find(View root, String text) {
        // Matches only a TextView whose whole text equals the given one and which isShown, meaning
        // it and every ancestor are visible and it is attached; hidden copies are skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable ancestor of the text under root. */
    static void tap(View root, String text) {
        View v = find(root, text);
        // Fails with the text in its message when nothing shows it.
        assertNotNull(text + " shown", v);
        // Climbs until a view has a click listener, so a tap on a label reaches the row or button
        // that handles it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The menu row of a product (its product_layout), scrolled to when not laid out. */
    private View row(String product) {
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        View v = find(menu, product);
        // Scrolls one adapter position at a time and idles, so each new position is laid out
        // before searching again; the loop stops at the first hit or at the item count.
        for (int i = 0; v == null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            AppHost.idle();
            v = find(menu, product);
        }
        assertNotNull(product + " row", v);
        // Returns the product_layout ancestor, the row view whose click opens the product and
        // which holds the row's own buttons.
        while (v.getId() != R.id.product_layout) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The next activity the app starts (some starts pass through posted or pool tasks). */
    private static Activity next() {
        Activity[] next = new Activity[1];
        // Polls AppHost.follow until it yields an activity, because a start may only happen once a
        // posted or pool task has run.
        AppHost.await("an activity start", () -> (next[0] = AppHost.follow()) != null);
        return next[0];
    }

    /** Runs the main looper with its clock moved on by ms (posted delays, animations). */
    private static void later(long ms) {
        // idleFor moves the main looper's clock on and runs every task that falls due, so posted
        // delays and animations up to ms complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The count must equal the expected value exactly, while the total only has to contain it; for
     * example "16" passes for any total text holding 16.
     */
    private void awaitCart(String count, String total) {
        try {
            AppHost.await("cart " + count + " / " + total, () -> {
                TextView n = main.findViewById(R.id.order_goods_count);
                return n.getText().toString().equals(count) && text(main, R.id.total_price).contains(total);
            });
        } catch (AssertionError e) {
            // On a timeout, the rethrown error adds the count and total actually shown, so a
            // mismatch can be read straight from the failure.
            throw new AssertionError(e.getMessage() + ", shown " + text(main, R.id.order_goods_count) + " / " + text(main, R.id.total_price), e);
        }
    }

    @Test
    public void nearestShopIsConfirmedAndItsMenuShown() throws Exception {
        openMenu(null);
        // With no shop chosen elsewhere, the menu shows the shop confirmed at start.
        assertEquals("人民广场店", text(main, R.id.shop_name));
        View tabs = main.findViewById(R.id.categoryRecyclerView);
        for (String category : new String[]{"当季果茶", "现磨咖啡", "超值套餐"}) {
            assertNotNull(category, find(tabs, category));
        }
        // The lemon row may be off screen, so row scrolls to it before its price is read.
        View lemon = row("柠檬水");
        assertEquals("¥4", ((TextView) lemon.findViewById(R.id.price)).getText().toString());
        // logged out: no cart to open or confirm
        assertFalse(main.findViewById(R.id.order_confirm).isEnabled());
        // a category tab locates its products
        tap(tabs, "超值套餐");
        // Gives the category tap's scroll 500 ms to finish before the combo row is looked for.
        later(500);
        assertNotNull(find(main.findViewById(R.id.menuRecyclerView), "双杯套餐"));

        // a category link from the home tab opens the menu on that category (MainActivity is
        // singleTask: the running one takes the intent)
        ((TabView) main.findViewById(R.id.tab)).getChildAt(0).performClick();
        // The category link goes through the router, which starts main again with the category in
        // its intent.
        com.elsazo.luckycup.module.router.AppRouter.routeUrl("/category/locate?categoryNameSale=现磨咖啡");
        Intent[] home = new Intent[1];
        // As in a singleTask start, the recorded intent is taken here and delivered to the running
        // main by hand.
        AppHost.await("the link's intent", () -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home[0]);
        AppHost.settle(0);
        later(500);
        // The link's category tab is selected, and the menu has scrolled to its products.
        assertTrue(find(tabs, "现磨咖啡").isSelected());
        assertNotNull(find(main.findViewById(R.id.menuRecyclerView), "美式咖啡"));
    }

    @Test
    public void chosenSpecSetsThePriceAndTheServerCartTakesIt() throws Exception {
        openMenu("13900000101");
        row("满杯百香果").performClick();
        // Moves the clock 20 ms so the posted start of the attribute page can run.
        later(20);
        Activity single = next();
        assertTrue(single instanceof SingleAttributeActivity);
        AppHost.await("attributes", () -> find(single.getWindow().getDecorView(), "大杯") != null);
        later(200);
        // The default size prices the drink at 10; choosing the large size raises it to 12.
        assertTrue(text(single, R.id.current_price).contains("10"));
        tap(single.getWindow().getDecorView(), "大杯");
        assertTrue(text(single, R.id.current_price).contains("12"));
        single.findViewById(R.id.add_action).performClick();
        assertEquals(main, AppHost.back());
        // The server cart then holds one item for a total of 12.
        awaitCart("1", "12");
        assertTrue(main.findViewById(R.id.order_confirm).isEnabled());
    }

    @Test
    public void favouriteTasteIsSavedAndChosenOnReopening() throws Exception {
        openMenu("13900000106");
        // Round 0 picks two tastes, marks them as favourite and closes without adding; round 1
        // reopens the same product and expects both tastes chosen again.
        for (int round = 0; round < 2; round++) {
            row("满杯百香果").performClick();
            later(20);
            Activity single = next();
            View page = single.getWindow().getDecorView();
            // Waits for both the taste options and the favourite view, which are bound after the
            // page's data arrives.
            AppHost.await("attributes", () -> find(page, "少糖") != null && single.findViewById(R.id.favourite_view) != null);
            later(200);
            View fav = single.findViewById(R.id.favourite_view);
            if (round == 0) {
                assertFalse(fav.isSelected());
                tap(page, "少糖");
                tap(page, "去冰");
                fav.performClick();
                assertTrue(fav.isSelected());
                single.findViewById(R.id.close).performClick();
                assertEquals(main, AppHost.back());
            } else {
                AppHost.await("favourite marked", () -> single.findViewById(R.id.favourite_view).isSelected());
                assertTrue("少糖 chosen again", find(page, "少糖").isSelected());
                assertTrue("去冰 chosen again", find(page, "去冰").isSelected());
                // The default sugar option is no longer selected once the saved taste is applied.
                assertFalse(find(page, "正常糖").isSelected());
                AppHost.await("the tip", () -> "已按照您的收藏口味自动选择".contentEquals(((TextView) single.findViewById(R.id.favourite_tip_view)).getText()));
            }
        }
    }

    @Test
    public void comboGoesToTheCartWithItsItems() throws Exception {
        openMenu("13900000102");
        tap(main.findViewById(R.id.categoryRecyclerView), "超值套餐");
        later(500);
        row("双杯套餐").performClick();
        later(20);
        Activity combo = next();
        assertTrue(combo instanceof ComboActivity);
        // Lets the combo page load its items before add is tapped.
        AppHost.settle(300);
        combo.findViewById(R.id.add_action).performClick();
        assertEquals(main, AppHost.back());
        // The combo's default items go to the cart as one line totalling 13.
        awaitCart("1", "13");
    }

    @Test
    public void plusMinusAndClearChangeTheServerCart() throws Exception {
        openMenu("13900000103");
        // The row's plus adds one lemon water directly: 1 item, 4.
        row("柠檬水").findViewById(R.id.number_add).performClick();
        awaitCart("1", "4");
        // Opens the cart panel; 300 ms lets it show before its list is read.
        main.findViewById(R.id.order_cart).performClick();
        later(300);
        assertNotNull(find(main.findViewById(R.id.cartRecyclerView), "柠檬水"));
        View line = main.findViewById(R.id.cartRecyclerView);
        ((ViewGroup) line).getChildAt(0).findViewById(R.id.number_add).performClick();
        // Plus on the cart line doubles it: 2 × 4 = 8; the minus below brings it back to 1 and 4.
        awaitCart("2", "8");
        ((ViewGroup) main.findViewById(R.id.cartRecyclerView)).getChildAt(0).findViewById(R.id.number_minus).performClick();
        awaitCart("1", "4");
        tap(main.findViewById(R.id.categoryRecyclerView), "现磨咖啡");
        later(500);
        // On the coffee row, plus opens the attribute page instead of adding at once, and add
        // there puts in the default.
        row("美式咖啡").findViewById(R.id.number_add).performClick();
        later(20);
        Activity single = next();
        single.findViewById(R.id.add_action).performClick();
        AppHost.back();
        // One lemon water at 4 plus one coffee at 12 gives 2 items for 16.
        awaitCart("2", "16");
        main.findViewById(R.id.clear_cart).performClick();
        android.app.Dialog dialog = AppHost.dialog();
        assertNotNull(dialog);
        tap(dialog.getWindow().getDecorView(), "确定");
        // An empty cart hides the count badge and disables the order button.
        AppHost.await("cart emptied", () -> main.findViewById(R.id.order_goods_count).getVisibility() == View.GONE);
        assertFalse(main.findViewById(R.id.order_confirm).isEnabled());
    }

    static void dump(View root, String ind) {
        // Prints one line per view, with its class, resource id name, quoted text, visibility when
        // it is not VISIBLE, height and top, indented two spaces for each level of depth.
        String t = root instanceof TextView ? " '" + ((TextView) root).getText() + "'" : "";
        // Ids of 0 or below have no resource name, so those views print none.
        String id = root.getId() > 0 ? root.getResources().getResourceEntryName(root.getId()) : "";
        System.out.println("[dump]" + ind + root.getClass().getSimpleName() + " " + id + t + (root.getVisibility() == 0 ? "" : " vis=" + root.getVisibility()) + " h=" + root.getHeight() + " y=" + root.getTop());
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) dump(((ViewGroup) root).getChildAt(i), ind + "  ");
    }

    @Test
    public void searchHotWordFindsAProductThatGoesToTheCart() throws Exception {
        openMenu("13900000104");
        main.findViewById(R.id.search_text).performClick();
        Activity search = AppHost.follow();
        assertTrue(search instanceof SearchGoodsActivity);
        View page = search.getWindow().getDecorView();
        // The hot words come from the server, so the test waits for one to show.
        AppHost.await("hot words from the server", () -> find(page, "拿铁") != null);
        tap(page, "拿铁");
        AppHost.await("results", () -> find(page, "生椰拿铁") != null);
        // The results hold only matching products; a coffee without the word in its name is
        // absent.
        assertNull(find(page, "美式咖啡"));
        tap(page, "生椰拿铁");
        // Tapping a result closes the search page, and main then opens that product's attribute
        // page.
        assertTrue(search.isFinishing());
        assertEquals(main, AppHost.back());
        later(20);
        Activity single = next();
        assertTrue(single instanceof SingleAttributeActivity);
        single.findViewById(R.id.add_action).performClick();
        AppHost.back();
        // One latte at its default choice: 1 item, 16.
        awaitCart("1", "16");
        // the word is kept in the search history
        main.findViewById(R.id.search_text).performClick();
        Activity again = AppHost.follow();
        // Opening search again lists the word just used in its history section.
        AppHost.await("history", () -> find(again.findViewById(R.id.history_search_layout), "拿铁") != null);
    }

    /** Taps a product of the combo group page and confirms its attributes page. */
    private static void chooseInGroup(Activity group, String product) {
        tap(group.getWindow().getDecorView(), product);
        // Lets the attribute page's posted start run before next takes it.
        later(20);
        Activity attrs = next();
        // Waits until the confirm button is shown, since the page binds its options after loading.
        AppHost.await("attributes", () -> attrs.findViewById(R.id.confirm_action).isShown());
        attrs.findViewById(R.id.confirm_action).performClick();
        // Confirming returns to the group page; the extra 20 ms lets the group's count update.
        assertEquals(group, AppHost.back());
        later(20);
    }

    @Test
    public void comboGroupIsConfirmedOnlyWhenEveryGroupIsChosen() throws Exception {
        openMenu("13900000105");
        tap(main.findViewById(R.id.categoryRecyclerView), "超值套餐");
        later(500);
        row("果茶咖啡任选").performClick();
        later(20);
        Activity group = next();
        assertTrue(group instanceof ComboGroupActivity);
        View page = group.getWindow().getDecorView();
        AppHost.await("groups", () -> find(page, "美式咖啡") != null);
        // nothing chosen yet: confirm refused
        assertFalse(group.findViewById(R.id.order_confirm).isEnabled());
        // One product per group, so after both choices the count is 2 and confirm is enabled.
        for (String product : new String[]{"满杯百香果(中杯)", "美式咖啡"}) {
            chooseInGroup(group, product);
        }
        AppHost.await("both groups chosen", () -> group.findViewById(R.id.order_confirm).isEnabled());
        assertEquals("2", text(group, R.id.order_goods_count));
        // in the group's cart, minus takes a product back out; plus on a full group is refused
        group.findViewById(R.id.order_cart).performClick();
        RecyclerView groupCart = group.findViewById(R.id.cartGoodsRecyclerView);
        AppHost.idle();
        // Minus on the first cart line takes it out: the count drops to 1 and confirm is disabled
        // again.
        groupCart.getChildAt(0).findViewById(R.id.number_minus).performClick();
        later(20);
        assertEquals("1", text(group, R.id.order_goods_count));
        assertFalse(group.findViewById(R.id.order_confirm).isEnabled());
        // Plus on the remaining line would go past its group's limit of 1, so the count stays 1
        // and a toast gives the limit.
        groupCart.getChildAt(0).findViewById(R.id.number_add).performClick();
        later(20);
        assertEquals("1", text(group, R.id.order_goods_count));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("最多选择1个商品"));
        // Closes the group's cart panel so the product list can be tapped to choose the missing
        // group again.
        group.findViewById(R.id.order_cart).performClick();
        chooseInGroup(group, "满杯百香果(中杯)");
        AppHost.await("both groups chosen again", () -> group.findViewById(R.id.order_confirm).isEnabled());
        group.findViewById(R.id.order_confirm).performClick();
        assertEquals(main, AppHost.back());
        // The finished group goes to the main cart as one combo totalling 24.
        awaitCart("1", "24");
    }

    @Test
    public void anotherShopFromTheNearbyListShowsItsMenuWithSoldOutItems() throws Exception {
        toShopConfirm().findViewById(R.id.to_near).performClick();
        Activity near = next();
        View page = near.getWindow().getDecorView();
        AppHost.await("nearby shops", () -> find(page, "南京东路店") != null);
        int[] a = new int[2], b = new int[2];
        find(page, "人民广场店").getLocationOnScreen(a);
        find(page, "南京东路店").getLocationOnScreen(b);
        // Compares the screen y of the two names: the nearer shop's row must lie above.
        assertTrue("nearest first", a[1] < b[1]);
        tap(page, "南京东路店");
        // MainActivity is singleTask: the running one comes forward with the intent (the activity manager's part)
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        near.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home);
        assertEquals(main, AppHost.back());
        AppHost.await("the chosen shop's menu", () -> "南京东路店".equals(text(main, R.id.shop_name))
                && find(main.findViewById(R.id.menuRecyclerView), "满杯百香果") != null);
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        String open = main.getString(R.string.open_soldout);
        // Scrolls to every sold-out item position, with the last one winning, until the expand
        // link is shown; the adapter's items are read again on each poll.
        AppHost.await("sold-out tip", () -> {
            List<IItem> items = ((CategoryMenuAdapter) menu.getAdapter()).getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof OrderSoldOutItem) {
                    menu.scrollToPosition(i);
                }
            }
            return find(menu, open) != null;
        });
        // Sold-out products stay hidden until the expand link is tapped.
        assertNull(find(menu, "柠檬水(大)"));
        tap(menu, open);
        later(100);
        View soldOut = find(menu, "柠檬水(大)");
        assertNotNull(soldOut);
        while (soldOut.getId() != R.id.product_layout) {
            soldOut = (View) soldOut.getParent();
        }
        // Once expanded, a sold-out row shows its image label.
        assertTrue(soldOut.findViewById(R.id.image_label).isShown());
    }
}
