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

/** Job 14: the mine tab (logged out) and its environment entrance. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    @After
    public void tearDown() throws Exception {
        AppHost.server().publishVersion(2, 1);
        AppHost.end();
    }

    private static Activity mineTab() throws Exception {
        AppHost.server().publishVersion(1, 1);
        Activity main = AppHost.launchToMain();
        AppHost.awaitPool();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        AppHost.settle(500);
        return main;
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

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
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        AppHost.screenshot(main, "mine-logged-out");
        assertTrue("version item", shows(rv, "版本号1.0.0"));
        rv.scrollToPosition(0);
        AppHost.idle();
        View login = rv.findViewById(R.id.login_action);
        assertTrue(login.isShown());
        login.performClick();
        AppHost.awaitPool();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void environmentEntranceOpensTheDialogOnTheTenthClick() throws Exception {
        Activity main = mineTab();
        View entrance = main.findViewById(R.id.env_entrance);
        for (int i = 0; i < 9; i++) entrance.performClick();
        assertFalse(AppHost.dialog() instanceof ChangeEnvDialog);
        entrance.performClick();
        Dialog dialog = AppHost.dialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ChangeEnvDialog);
        assertTrue("the active environment is preselected", ((RadioButton) dialog.findViewById(R.id.env_online)).isChecked()
                || ((RadioButton) dialog.findViewById(R.id.env_test)).isChecked() || ((RadioButton) dialog.findViewById(R.id.env_qa)).isChecked());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loggedInSignsInOnceAndTheCoinListGroupsByMonth() throws Exception {
        Activity main = mineTab();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView rv = ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        AppHost.await("mine items", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        LogIn.through(rv.findViewById(R.id.login_action), "13900000001");
        AppHost.await("user info item", () -> rv.findViewById(R.id.username) != null);
        assertTrue(((TextView) rv.findViewById(R.id.username)).getText().toString().startsWith("幸运用户"));
        assertTrue(rv.findViewById(R.id.level_view).isShown());
        assertEquals("0", ((TextView) rv.findViewById(R.id.coin_count)).getText().toString());

        // daily sign-in: the server's rule gives 5 coins, the button turns to "signed"
        rv.findViewById(R.id.day_sign).performClick();
        AppHost.await("coins after sign-in", () -> rv.findViewById(R.id.coin_count) != null
                && "5".contentEquals(((TextView) rv.findViewById(R.id.coin_count)).getText()));
        TextView sign = rv.findViewById(R.id.day_sign);
        assertEquals("已签", sign.getText().toString());
        assertFalse(sign.isEnabled());
        AppHost.screenshot(main, "mine-logged-in");

        // the coin task page knows today is signed: no second sign-in
        rv.findViewById(R.id.coin_layout).performClick();
        Activity[] task = new Activity[1];
        AppHost.await("coin task", () -> (task[0] = AppHost.follow()) != null);
        AppHost.settle(300);
        TextView again = task[0].findViewById(R.id.day_sign);
        assertEquals("已签到", again.getText().toString());
        assertFalse(again.isEnabled());

        // coin detail: this month's group holds the sign-in record
        task[0].findViewById(R.id.coin_layout).performClick();
        Activity[] detail = new Activity[1];
        AppHost.await("coin detail", () -> (detail[0] = AppHost.follow()) != null);
        AppHost.await("coin records", () -> detail[0].findViewById(R.id.record_group_title) != null
                && detail[0].findViewById(R.id.recordName) != null);
        AppHost.screenshot(detail[0], "coin-detail");
        java.util.Calendar now = java.util.Calendar.getInstance();
        String group = ((TextView) detail[0].findViewById(R.id.record_group_title)).getText().toString();
        assertTrue(group, group.contains(String.valueOf(now.get(java.util.Calendar.MONTH) + 1)));
        assertEquals("每日签到", ((TextView) detail[0].findViewById(R.id.recordName)).getText().toString());
    }

    /** Scrolls the list to the row showing text and taps the row. */
    private static void tapRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle();
            View item = rv.getLayoutManager().findViewByPosition(i);
            if (item == null) continue;
            for (TextView t : texts(item, new ArrayList<>())) {
                if (text.contentEquals(t.getText())) {
                    View v = t;
                    while (!v.hasOnClickListeners()) v = (View) v.getParent();
                    v.performClick();
                    return;
                }
            }
        }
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
        pages.getLayoutManager().findViewByPosition(0).performClick();
        AppHost.awaitPool();
        Activity web = AppHost.follow();
        assertTrue(String.valueOf(web), web instanceof com.elsazo.luckycup.webview.WebViewActivity);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.server().baseUrl()) && url.endsWith("/agreement/policy.html"));

        tapRow(rv, "招商加盟电话");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
