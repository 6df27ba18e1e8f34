/*
 * Robolectric tests of the main screen after launch: the home list's ads, hot products and click
 * routes, the pop-up ad, the optional and forced update flows, and the privacy re-consent dialog.
 * start publishes a server release before it launches, so the update check at startup sees it.
 * find scrolls the home list item by item, and collect walks each bound view tree for views of a
 * class. nextIntent takes the next activity start the application recorded. Each test reads those
 * starts in order.
 */
package com.elsazo.luckycup.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.main.dialog.AppVersionUpdateDialog;
import com.elsazo.luckycup.module.main.dialog.PopAdsDialog;
import com.elsazo.luckycup.module.main.dialog.ProtocolUpdateDialog;
import com.elsazo.luckycup.module.main.mine.LogIn;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 2: home tab (ads, hot products, clicks, refresh), app update and the main screen's dialogs. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @After
    public void tearDown() throws Exception {
        // Publishes build 2 with minimum 1 after every test, before the host ends, so the server
        // does not keep a test's own release.
        AppHost.server().publishVersion(2, 1);
        AppHost.end();
    }

    /** Starts with the server's release at build/minBuild (the app is build 1), the device granting location or not. */
    private static Activity start(int build, int minBuild, boolean location) throws Exception {
        // With the app at build 1: start(1, 1) offers no update, start(2, 1) offers one that can
        // be put off, and start(2, 2) forces it.
        AppHost.server().publishVersion(build, minBuild);
        // An empty array launches with no permission granted.
        Activity main = AppHost.launchToMain(location ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION} : new String[0]);
        AppHost.awaitPool();
        AppHost.settle(800);
        return main;
    }

    private static RecyclerView list(Activity main) {
        return ((RefreshLayout) main.findViewById(R.id.refreshLayout)).getRecyclerView();
    }

    /** Scrolls the home list through every item and collects the views of class cls. */
    private static <T extends View> List<T> find(RecyclerView rv, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // Scrolls to each position so it gets bound. findViewByPosition returns null for positions
        // not laid out, and collect ignores null.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppHost.idle();
            collect(rv.getLayoutManager().findViewByPosition(i), cls, out);
        }
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (v == null) return;
        // The same view can be attached across several scroll steps, so contains, which for a View
        // is an identity check, keeps each view once.
        if (cls.isInstance(v) && !out.contains(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    private static Intent nextIntent() {
        // Each call removes and returns the next recorded start, or null when there is none, so
        // the order of calls matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsServerAdsAndHotProductsAndAClickRoutes() throws Exception {
        // Starts on a release equal to the app's build, without location.
        Activity main = start(1, 1, false);
        assertNull("no newer release, no update dialog", AppHost.dialog());
        RecyclerView rv = list(main);
        // pool threads cache the ads, which the first build may read before they land: the home
        // shows them from the cache on the next visit of its tab
        AppHost.awaitPool();
        TabView tabs = main.findViewById(R.id.tab);
        // Switching to tab 3 and back to tab 0 is the visit that lets the home show the cached
        // ads.
        tabs.getChildAt(3).performClick();
        // the selected tab plays its frames before its selected icon
        ImageView mineIcon = tabs.getChildAt(3).findViewById(R.id.tab_iv);
        // The cast holds only while the icon is still an AnimationDrawable, which the selected tab
        // shows before its final icon.
        assertTrue(((AnimationDrawable) mineIcon.getDrawable()).getNumberOfFrames() > 0);
        tabs.getChildAt(0).performClick();
        AppHost.settle(0);
        // Both parts must be found in one poll: a product name view and the magnet's right image.
        AppHost.await("hot products and magnet", () -> find(rv, TextView.class).stream().anyMatch(t -> t.getId() == R.id.product_name)
                && find(rv, View.class).stream().anyMatch(v -> v.getId() == R.id.right));
        AppHost.await("top banner filled", () -> !find(rv, BannerView.class).isEmpty() && find(rv, BannerView.class).get(0).getAdInfoList() != null
                && !find(rv, BannerView.class).get(0).getAdInfoList().isEmpty());
        AppHost.screenshot(main, "home-tab");
        List<BannerView> banners = find(rv, BannerView.class);
        assertEquals("新品上市", banners.get(0).getAdInfoList().get(0).getAdTitle());
        // the new-product banner opens the menu tab
        banners.get(0).onAdItemClick(banners.get(0).getAdInfoList().get(0), 0);
        AppHost.awaitPool();
        // getIntExtra falls back to 0, so a 2 means the intent carries tab 2 for the menu.
        assertEquals(2, nextIntent().getIntExtra("tab", 0));
        List<String> names = new ArrayList<>();
        for (TextView t : find(rv, TextView.class)) if (t.getId() == R.id.product_name) names.add(t.getText().toString());
        assertTrue(names.toString(), names.containsAll(List.of("满杯百香果", "芝士莓莓")));

        // a hot product opens the menu tab to locate it
        View product = null;
        // Keeps the last text view with the product's name, then climbs to the nearest ancestor
        // that handles clicks.
        for (TextView t : find(rv, TextView.class)) if ("芝士莓莓".contentEquals(t.getText())) product = t;
        while (!product.hasOnClickListeners()) product = (View) product.getParent();
        product.performClick();
        Intent tab = nextIntent();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(2, tab.getIntExtra("tab", 0));

        // the magnet's right image routes to its ad's screen
        find(rv, View.class).stream().filter(v -> v.getId() == R.id.right).findFirst().get().performClick();
        AppHost.awaitPool();
        Intent magnet = nextIntent();
        assertNotNull(magnet);
        // Only the class name's ending is checked.
        assertTrue(magnet.getComponent().getClassName(), magnet.getComponent().getClassName().endsWith("CouponExchangeActivity"));
    }

    @Test
    public void popupAdShowsOnceOnStartNotOnRefresh() throws Exception {
        // Location granted, and no update to show, so the pop-up ad is the first dialog.
        Activity main = start(1, 1, true);
        AppHost.await("pop-up ad", () -> AppHost.dialog() instanceof PopAdsDialog);
        Dialog ad = AppHost.dialog();
        ad.findViewById(R.id.close).performClick();
        assertFalse(ad.isShowing());

        // pull to refresh reloads the home items, but the pop-up belongs to the main screen's start
        List<SmartRefreshLayout> smart = new ArrayList<>();
        collect(main.findViewById(R.id.refreshLayout), SmartRefreshLayout.class, smart);
        smart.get(0).autoRefresh();
        // Advances the main looper's clock by 2 s so the refresh started by autoRefresh can run to
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.awaitPool();
        AppHost.settle(500);
        // No dialog after the refresh shows the pop-up comes only with the start.
        assertNull(AppHost.dialog());
    }

    @Test
    public void updateDownloadsWithProgressAndEndsInTheInstaller() throws Exception {
        Activity main = start(2, 1, true);
        AppHost.await("update dialog", () -> AppHost.dialog() instanceof AppVersionUpdateDialog);
        Dialog dialog = AppHost.dialog();
        // An optional update shows its cancel button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        // Nothing has been started while the update dialog is up.
        assertNull("the pop-up ad waits for the update dialog", nextIntent());
        // Install permission is granted up front, so the download goes straight to the installer.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        TextView button = dialog.findViewById(R.id.confirm);
        button.performClick();
        // The confirm button's text changes once the download finishes.
        AppHost.await("download complete", () -> "立即安装".contentEquals(button.getText()));

        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is shared through the app's FileProvider authority, and the file name comes
        // from the published release.
        assertEquals("com.elsazo.luckycup.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("luckycup-1.1.0.apk"));

        // a normal update can be put off; the home data (pop-up ad) follows
        dialog.findViewById(R.id.cancel).performClick();
        AppHost.await("pop-up ad after the update dialog", () -> AppHost.dialog() instanceof PopAdsDialog);
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndAsksForInstallPermission() throws Exception {
        Activity main = start(2, 2, false);
        AppHost.await("update dialog", () -> AppHost.dialog() instanceof AppVersionUpdateDialog);
        Dialog dialog = AppHost.dialog();
        // A forced update hides its cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // Refusing install permission makes the confirm button open a second dialog instead of the
        // installer.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        dialog.findViewById(R.id.confirm).performClick();
        // Waits for any dialog other than the update dialog.
        AppHost.await("install permission dialog", () -> AppHost.dialog() != null && AppHost.dialog() != dialog);
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Intent settings = nextIntent();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        // the user allows it in the settings and comes back: the downloaded file goes to the installer
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers the settings screen's result as if the user came back. With permission now
        // granted, the installer intent follows.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }

    @Test
    public void newPrivacyVersionAsksALoggedInUserOnceBeforeHomeLoads() throws Exception {
        Activity main = start(1, 1, false);
        RecyclerView rv = list(main);
        AppHost.await("home top", () -> rv.findViewById(R.id.login_action) != null);
        // Logs in from the home top's login action, so the next start has a logged-in user.
        LogIn.through(rv.findViewById(R.id.login_action), "13900000002");

        // next start: the privacy version the server sent differs from the one agreed at first run
        AppHost.awaitPool();
        // A second launch in the same test, with no new release published.
        AppHost.launch();
        assertTrue(AppHost.follow() instanceof MainActivity);
        Dialog[] shown = new Dialog[1];
        // Searches all shown dialogs for a ProtocolUpdateDialog that is still showing.
        AppHost.await("privacy update dialog", () -> (shown[0] = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProtocolUpdateDialog && d.isShowing()).findFirst().orElse(null)) != null);
        Dialog dialog = shown[0];
        View confirm = dialog.findViewById(R.id.confirm);
        // Confirm stays disabled until the select box is tapped.
        assertFalse("confirm waits for the box", confirm.isEnabled());
        dialog.findViewById(R.id.select).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertFalse(dialog.isShowing());

        // agreed: the start after that goes straight home
        AppHost.launch();
        assertTrue(AppHost.follow() instanceof MainActivity);
        AppHost.awaitPool();
        AppHost.settle(300);
        assertFalse(AppHost.dialog() instanceof ProtocolUpdateDialog);
    }
}
