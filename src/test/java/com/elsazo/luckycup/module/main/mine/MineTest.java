/*
 * Drives the app under Robolectric through the fourth tab of the main screen: its rows logged out
 * and logged in, the screens those rows open, the coffee calendar, the hidden environment switch
 * and a shop's contact sheet. Most tests reach the tab through mineTab, wait on AppHost's pool or
 * on polled conditions, and tap views found by id or by their text. The helpers texts, shows and
 * tapRow walk a recycler's rows one position at a time, so rows that start off screen can be found
 * too. Log-ins go through LogIn.through or OrderSteps.startLoggedIn, and each test uses a
 * different phone number.
 */
package com.elsazo.luckycup.module.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.dialog.ChangeEnvDialog;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.tab.TabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the mine tab logged out and in, its screens, the shop contact sheet and the environment entrance. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    @After
    public void tearDown() throws Exception {
        // Sets the server's published version back to 2 before ending the host; mineTab and the
        // calendar test publish 1 before they launch.
        AppHost.server().publishVersion(2, 1);
        AppHost.end();
    }

    /**
     * Publishes version 1, launches to the main screen, waits for the pool, then taps child 3 of
     * the tab bar (the fourth tab) and lets the host settle so that page's fragment has drawn its
     * list.
     */
    private static Activity mineTab() throws Exception {
        AppHost.server().publishVersion(1, 1);
        Activity main = AppHost.launchToMain();
        AppHost.awaitPool();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        AppHost.settle(500);
        return main;
    }

    /**
     * Collects TextViews in depth-first pre-order, v itself first; subclasses such as buttons and
     * radio buttons count because they extend TextView. Returns the list it was given so callers
     * can stream it directly.
     */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Scrolls to each adapter position in turn and idles so the layout binds that row, because
     * findViewByPosition only sees laid-out rows. Returns true on the first row with a TextView
     * containing text, and false on an empty adapter. It leaves the list scrolled to wherever it
     * stopped.
     */
    private static boolean shows(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle();
            View item = rv.getLayoutManager().findViewByPosition(i);
            if (item != null && texts(item, new ArrayList<>()).stream().anyMatch(t -> t.getText().toString().contains(text))) return true;
        }
        return false;
    }

    @Test
    public void loggedOutShowsTheLogInItemAndVersionAndTheItemRoutesToLogIn() throws Exception {
        Activity main = mineTab();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 3 of the pager is the fragment behind tab child 3; its list fills asynchronously,
        // hence the wait below.
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        AppHost.screenshot(main, "mine-logged-out");
        assertTrue("version item", shows(rv, "版本号1.0.0"));
        // shows left the list scrolled to the version row, so the top is scrolled back into view
        // before looking up the log-in row by id, which finds only bound views.
        rv.scrollToPosition(0);
        AppHost.idle();
        View login = rv.findViewById(R.id.login_action);
        assertTrue(login.isShown());
        login.performClick();
        AppHost.awaitPool();
        // The tap starts the log-in screen without the host following it, so the test reads the
        // intent Robolectric recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void loggedInSignsInOnceAndTheCoinListGroupsByMonth() throws Exception {
        // a rotation first: the tab that was left behind must no longer follow log-ins
        Activity rotated = mineTab();
        // Keeps the list of the activity that is about to be recreated, so it can be checked after
        // the log-in happens in the new one.
        RecyclerView left = ((MainPagerAdapter) ((ViewPager) rotated.findViewById(R.id.viewPager)).getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> left.getAdapter() != null && left.getAdapter().getItemCount() > 0);
        int loggedOutRows = left.getAdapter().getItemCount();
        Activity main = AppHost.recreate(rotated);
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        LogIn.through(rv.findViewById(R.id.login_action), "13900000001");
        // The old fragment's list must keep its logged-out row count; had it reacted to the
        // log-in, its rows would have changed.
        assertEquals(loggedOutRows, left.getAdapter().getItemCount());
        AppHost.await("user info item", () -> rv.findViewById(R.id.username) != null);
        assertTrue(((TextView) rv.findViewById(R.id.username)).getText().toString().startsWith("幸运用户"));
        assertTrue(rv.findViewById(R.id.level_view).isShown());
        // A new account starts with no coins.
        assertEquals("0", ((TextView) rv.findViewById(R.id.coin_count)).getText().toString());

        // daily sign-in: the server's rule gives 5 coins, the button turns to "signed"
        rv.findViewById(R.id.day_sign).performClick();
        // The coin row is looked up again on each poll because the list may rebind it once the
        // sign-in answer arrives.
        AppHost.await("coins after sign-in", () -> rv.findViewById(R.id.coin_count) != null
                && "5".contentEquals(((TextView) rv.findViewById(R.id.coin_count)).getText()));
        TextView sign = rv.findViewById(R.id.day_sign);
        assertEquals("已签", sign.getText().toString());
        assertFalse(sign.isEnabled());
        AppHost.screenshot(main, "mine-logged-in");

        // the coin task page knows today is signed: no second sign-in
        rv.findViewById(R.id.coin_layout).performClick();
        // A one-slot array lets the lambda store the activity; follow returns null until the app
        // has started one, so await keeps retrying.
        Activity[] task = new Activity[1];
        AppHost.await("coin task", () -> (task[0] = AppHost.follow()) != null);
        AppHost.settle(300);
        TextView again = task[0].findViewById(R.id.day_sign);
        assertEquals("已签到", again.getText().toString());
        assertFalse(again.isEnabled());
        assertEquals("the sign-in reward it granted", "+5幸运币", ((TextView) task[0].findViewById(R.id.day_sign_rule_desc)).getText().toString());

        // coin detail: this month's group holds the sign-in record
        task[0].findViewById(R.id.coin_layout).performClick();
        Activity[] detail = new Activity[1];
        AppHost.await("coin detail", () -> (detail[0] = AppHost.follow()) != null);
        // Both views are awaited because the group title and the records can appear at different
        // times.
        AppHost.await("coin records", () -> detail[0].findViewById(R.id.record_group_title) != null
                && detail[0].findViewById(R.id.recordName) != null);
        AppHost.screenshot(detail[0], "coin-detail");
        java.util.Calendar now = java.util.Calendar.getInstance();
        String group = ((TextView) detail[0].findViewById(R.id.record_group_title)).getText().toString();
        // Calendar.MONTH counts from 0, hence the +1: in March it is 2, and the group title must
        // contain "3".
        assertTrue(group, group.contains(String.valueOf(now.get(java.util.Calendar.MONTH) + 1)));
        assertEquals("每日签到", ((TextView) detail[0].findViewById(R.id.recordName)).getText().toString());
    }

    /** Scrolls the list to the row showing text and taps the row. */
    private static void tapRow(RecyclerView rv, String text) {
        // Same position-by-position scan as shows, but the match is exact and the row is tapped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle();
            View item = rv.getLayoutManager().findViewByPosition(i);
            if (item == null) continue;
            for (TextView t : texts(item, new ArrayList<>())) {
                if (text.contentEquals(t.getText())) {
                    // The matching TextView usually has no listener of its own, so the code climbs
                    // to the nearest ancestor that has one, the row's clickable container.
                    View v = t;
                    while (!v.hasOnClickListeners()) v = (View) v.getParent();
                    v.performClick();
                    return;
                }
            }
        }
        // No laid-out row had exactly this text, so the test fails and names the missing row.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void settingItemsOpenTheirScreensAndDial() throws Exception {
        Activity main = mineTab();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);

        // "about us" asks for a log-in first; closing the log-in screen stays here
        tapRow(rv, "关于我们");
        // While logged out, the about-us row opens the log-in screen instead of its own page.
        Activity login = AppHost.follow();
        assertTrue(String.valueOf(login), login instanceof com.elsazo.luckycup.module.account.login.LoginActivity);
        login.findViewById(R.id.page_close).performClick();
        assertTrue(login.isFinishing());

        tapRow(rv, "协议与政策");
        Activity agreements = AppHost.follow();
        assertTrue(String.valueOf(agreements), agreements instanceof com.elsazo.luckycup.module.settings.agreements.AgreementsAndPoliciesActivity);
        AppHost.settle(300);
        AppHost.screenshot(agreements, "agreements");
        RecyclerView pages = agreements.findViewById(R.id.agreements_policies_listview);
        // Taps the first policy row once the page has settled and laid it out; the tap opens a web
        // page after the pool runs.
        pages.getLayoutManager().findViewByPosition(0).performClick();
        AppHost.awaitPool();
        Activity web = AppHost.follow();
        assertTrue(String.valueOf(web), web instanceof com.elsazo.luckycup.webview.WebViewActivity);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is served by the fake server, so the URL must start with its base address and
        // end with the policy path.
        assertTrue(url, url.startsWith(AppHost.server().baseUrl()) && url.endsWith("/agreement/policy.html"));

        tapRow(rv, "招商加盟电话");
        // Dialing starts an outside activity that the host does not follow; its intent is read
        // back from Robolectric.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void memberIndexShowsRightsAndReceivesTheJoiningGift() throws Exception {
        Activity main = mineTab();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        LogIn.through(rv.findViewById(R.id.login_action), "13900000003");
        // The level view appears only after the user info row has replaced the log-in row.
        AppHost.await("level view", () -> rv.findViewById(R.id.level_view) != null);
        rv.findViewById(R.id.level_view).performClick();
        Activity[] member = new Activity[1];
        AppHost.await("member index", () -> (member[0] = AppHost.follow()) != null);
        assertTrue(String.valueOf(member[0]), member[0] instanceof com.elsazo.luckycup.module.member.index.MemberIndexActivity);
        // The rights pager is filled from the server, so the test polls until the joining-gift
        // label appears.
        AppHost.await("rights", () -> texts(member[0].findViewById(R.id.rights_pager), new ArrayList<>()).stream()
                .anyMatch(t -> "入会礼".contentEquals(t.getText())));
        AppHost.screenshot(member[0], "member-index");

        // the joining gift: its dialog receives the coupons once
        View gift = texts(member[0].findViewById(R.id.rights_pager), new ArrayList<>()).stream()
                .filter(t -> "入会礼".contentEquals(t.getText())).findFirst().get();
        while (!gift.hasOnClickListeners()) gift = (View) gift.getParent();
        gift.performClick();
        // The tap opens a dialog rather than an activity; AppHost.dialog returns it for
        // inspection.
        Dialog dialog = AppHost.dialog();
        assertTrue(String.valueOf(dialog), dialog instanceof com.elsazo.luckycup.module.member.index.dialog.RightsDialog);
        TextView button = dialog.findViewById(R.id.rights_btn);
        assertEquals("立即领取", button.getText().toString());
        button.performClick();
        // The button text changes only after the server confirms the coupons, so the test polls
        // for it before checking the toast.
        AppHost.await("received", () -> "已领取 立即查看".contentEquals(button.getText()));
        assertEquals("领取成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 等级规则 opens the server's level rules page
        dialog.dismiss();
        member[0].findViewById(R.id.page_action).performClick();
        Activity rules = AppHost.follow();
        assertTrue(String.valueOf(rules), rules instanceof com.elsazo.luckycup.webview.WebViewActivity);
        assertEquals(AppHost.server().baseUrl() + "agreement/levels.html",
                shadowOf((android.webkit.WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void coffeeCalendarMarksTheDayOfAPaidOrder() throws Exception {
        // This test does not use mineTab, so it publishes version 1 itself before logging in and
        // ordering.
        AppHost.server().publishVersion(1, 1);
        com.elsazo.luckycup.module.order.OrderSteps.startLoggedIn("13900000004");
        com.elsazo.luckycup.module.order.OrderSteps.addToCart("s1", 1, "p101", 1);
        // Saves an order for one of the cart's products at shop s1 through the app's loader, takes
        // its order code and has the server mark it paid, which makes today an order day.
        String code = com.elsazo.luckycup.module.order.OrderSteps.call(com.elsazo.luckycup.core.LoaderProvider.getInstance().getGoodsLoader()
                .saveOrder("s1", 1, "", new ArrayList<>(), null, "", "", 0)).getString("orderCode");
        AppHost.server().payOrder(code, 1);

        // the next start builds this month's calendar from the server's order days
        AppHost.launch();
        Activity main = AppHost.follow();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        // The day of the month as plain digits, for example "7" on the seventh, which is how a
        // date cell reads.
        String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        int red = main.getColor(R.color.red);
        // Polls until the calendar row is in the list and some date cell with today's digits is
        // drawn in red; the adapter check comes first so shows never sees a null adapter.
        AppHost.await("today marked", () -> rv.getAdapter() != null && shows(rv, "咖啡日历")
                && texts(rv, new ArrayList<>()).stream().anyMatch(t -> t.getId() == R.id.date_text && today.contentEquals(t.getText()) && t.getCurrentTextColor() == red));
        AppHost.screenshot(main, "coffee-calendar");
        // Counts every red date cell among bound views; exactly one means no other day was marked.
        long marked = texts(rv, new ArrayList<>()).stream().filter(t -> t.getId() == R.id.date_text && t.getCurrentTextColor() == red).count();
        assertEquals("only the order day", 1, marked);
    }

    @Test
    public void environmentEntranceOpensOnTheTenthClickAndTheChoiceIsReadOnTheNextStart() throws Exception {
        View entrance = mineTab().findViewById(R.id.env_entrance);
        // Nine taps must not open the dialog; AppHost.dialog may return null or another dialog
        // here, and instanceof is false for both.
        for (int i = 0; i < 9; i++) entrance.performClick();
        assertFalse(AppHost.dialog() instanceof ChangeEnvDialog);
        entrance.performClick();
        Dialog dialog = AppHost.dialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ChangeEnvDialog);
        // With no stored choice the dialog preselects the online environment.
        assertTrue("nothing stored: online", ((RadioButton) dialog.findViewById(R.id.env_online)).isChecked());
        dialog.findViewById(R.id.env_qa).performClick();
        // the mine tab's confirm listener ends the process (System.exit), which the host can't let
        // happen in the test JVM: it stands in for that listener, and the process ends by restart()
        boolean[] ended = new boolean[1];
        java.lang.reflect.Field listener = com.elsazo.luckycup.module.dialog.CommonDialog.class.getDeclaredField("confirmListener");
        listener.setAccessible(true);
        // The replacement listener records EnvConfig.isQaEnv() at the moment confirm is tapped,
        // proving the QA choice is already stored when the listener runs.
        listener.set(dialog, (com.elsazo.luckycup.module.dialog.CommonDialog.ConfirmListener) () -> ended[0] = com.elsazo.luckycup.core.EnvConfig.isQaEnv());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue("stored before the process ends", ended[0]);
        assertFalse(dialog.isShowing());

        AppHost.restart();
        AppHost.awaitPool(); // no app thread reads the address while the host's setting is off
        // clearProperty removes the host's server address and returns it, so getBaseUrl falls back
        // to the stored environment; the finally block puts it back so later calls reach the fake
        // server.
        String server = System.clearProperty(com.elsazo.luckycup.core.ServerUrls.SERVER_PROPERTY);
        try {
            assertEquals("https://qa-api.company.example/", com.elsazo.luckycup.core.ServerUrls.getBaseUrl());
        } finally {
            System.setProperty(com.elsazo.luckycup.core.ServerUrls.SERVER_PROPERTY, server);
        }
        AppHost.launch();
        Activity main = AppHost.awaitNext();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        // Ten taps on the new process's entrance open the dialog again, now reading the stored
        // choice.
        for (int i = 0; i < 10; i++) main.findViewById(R.id.env_entrance).performClick();
        Dialog again = AppHost.dialog();
        assertTrue("QA preselected", ((RadioButton) again.findViewById(R.id.env_qa)).isChecked());
        // Cancel closes the dialog without changing or storing anything.
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void aShopsContactSheetListsItsNumbersAndDials() throws Exception {
        // Location permission is granted at launch so the nearby page can list shops.
        Activity main = AppHost.launchToMain(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.awaitPool();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        // Tab child 1 starts another activity, whose to_near button opens the nearby shops page.
        AppHost.awaitNext().findViewById(R.id.to_near).performClick();
        androidx.appcompat.app.AppCompatActivity near = (androidx.appcompat.app.AppCompatActivity) AppHost.awaitNext();
        View[] row = new View[1];
        // Polls until the shop's name shows in the list, keeping that TextView in the one-slot
        // array.
        AppHost.await("南京东路店 listed", () -> (row[0] = texts(near.findViewById(R.id.recyclerView), new ArrayList<>()).stream()
                .filter(t -> "南京东路店".contentEquals(t.getText())).findFirst().orElse(null)) != null);
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.findViewById(R.id.shop_contact).performClick();

        // the numbers come from the server: a header, both numbers, cancel
        AppHost.await("the contact sheet", () -> near.getSupportFragmentManager()
                .findFragmentByTag(com.elsazo.luckycup.module.dialog.PhoneDialogFragment.class.getName()) != null);
        AppHost.idle();
        Dialog sheet = AppHost.dialog();
        RecyclerView phones = sheet.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // TextViews come in tree order: header, the shop's two numbers, then cancel.
        for (TextView t : texts(phones, new ArrayList<>())) rows.add(t.getText().toString());
        assertEquals(List.of("联系电话", "021-60000002", "13800000002", "取消"), rows);
        AppHost.screenshot(near, "shop-contact");
        // Child 2 is the second number, so dialing it must start an intent for that number.
        phones.getChildAt(2).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // a rotation rebuilds the page, and the sheet comes back with the same rows
        AppHost.recreate(near);
        sheet = AppHost.dialog();
        phones = sheet.findViewById(R.id.recyclerView);
        rows.clear();
        for (TextView t : texts(phones, new ArrayList<>())) rows.add(t.getText().toString());
        assertEquals(List.of("联系电话", "021-60000002", "13800000002", "取消"), rows);
        // Child 3 is cancel, which closes the sheet once the main thread idles.
        phones.getChildAt(3).performClick();
        AppHost.idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void loggedInAboutUsOpensDirectlyAndLogsOut() throws Exception {
        Activity main = mineTab();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        LogIn.through(rv.findViewById(R.id.login_action), "13900000005");
        // Once logged in, the about-us row opens its page directly instead of the log-in screen.
        tapRow(rv, "关于我们");
        Activity about = AppHost.awaitNext();
        assertTrue(String.valueOf(about), about instanceof com.elsazo.luckycup.module.settings.aboutus.AboutUsActivity);
        AppHost.screenshot(about, "about-us");
        about.findViewById(R.id.logout).performClick();
        Dialog confirm = AppHost.dialog();
        // Confirming the logout ends the session and brings the main screen back to the front.
        confirm.findViewById(R.id.confirm).performClick();
        Activity[] home = new Activity[1];
        AppHost.await("back home", () -> (home[0] = AppHost.follow()) != null);
        assertTrue(String.valueOf(home[0]), home[0] instanceof com.elsazo.luckycup.module.main.MainActivity);
        assertEquals(main.getString(R.string.logout_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The account service holds no user once the logout is done.
        assertTrue(com.elsazo.service.ServiceManager.getService(com.elsazo.luckycup.module.account.AccountService.class).getUserInfo() == null);
        // The original main activity's list must rebuild with the log-in row once the user is
        // gone.
        AppHost.await("log-in row again", () -> rv.findViewById(R.id.login_action) != null);
    }
}
