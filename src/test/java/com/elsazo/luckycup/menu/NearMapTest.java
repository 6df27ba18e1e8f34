/*
 * Drives the nearby-shops page end to end under Robolectric through AppHost. Each test launches
 * the app with fine location granted and waits for the background pool. It then reaches the page
 * either through the second main tab and its confirm screen or by routing "/shop/near", and polls
 * with AppHost.await until the list fills. markers reads the map's marker list by reflection, and
 * row climbs from a matched text to its list row, so assertions can reach both the map and each
 * row's buttons. Two tests change shared state, the location system properties or the server
 * clock, and restore it in finally.
 */
package com.elsazo.luckycup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.dialog.ShopTipDialog;
import com.elsazo.luckycup.module.shop.near.ShopNearActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/** The nearby shops page from the start: a marker per listed shop, favourite and unfavourite seen in the favourite tab. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearMapTest {

    /**
     * Runs after every test, failed ones included, so one test's running app does not carry into
     * the next.
     */
    @After
    public void tearDown() {
        AppHost.end();
    }

    /** The shop names of the markers on the map stand-in (its marker list is package-private). */
    @SuppressWarnings("unchecked")
    private static List<String> markers(View page) throws Exception {
        // Only markers attached to a ShopInfo are counted, so the result holds shop names only.
        // The same name appears twice if two markers carry the same shop.
        AMap map = ((TextureMapView) page.findViewById(R.id.mapView)).getMap();
        // If the field is renamed, getDeclaredField throws NoSuchFieldException; the await lambda
        // below turns that into an AssertionError.
        java.lang.reflect.Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        // The loop runs over a new ArrayList copy, so changes to the live marker list while it
        // runs cannot break the iteration.
        for (Marker m : new ArrayList<>((List<Marker>) f.get(map))) {
            if (m.getObject() instanceof ShopInfo) names.add(((ShopInfo) m.getObject()).getStoreName());
        }
        return names;
    }

    /** The list row holding the shop's name. */
    private static View row(View page, String shop) {
        // find may match any view under the list that shows the name. The assert fails first when
        // nothing matches, because the loop would otherwise dereference null. The loop walks up
        // until the parent is the RecyclerView, landing on the row that owns the favourite and
        // status views.
        View v = MenuCartTest.find(page.findViewById(R.id.recyclerView), shop);
        assertNotNull(shop + " row", v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void eachShopHasAMarkerAndAFavouriteShowsInTheFavouriteTab() throws Exception {
        // Child 1 of the tab bar opens an intermediate screen whose to_near button leads to the
        // nearby page; awaitNext waits for each new activity in turn.
        Activity main = AppHost.launchToMain(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.awaitPool();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        Activity confirm = AppHost.awaitNext();
        confirm.findViewById(R.id.to_near).performClick();
        Activity near = AppHost.awaitNext();
        View page = near.getWindow().getDecorView();
        // The list is awaited before the markers, so the marker check only starts once the shops
        // have arrived.
        AppHost.await("nearby shops", () -> MenuCartTest.find(page, "南京东路店") != null);
        // markers declares checked reflection exceptions that the lambda cannot throw, so they are
        // rethrown as AssertionError to fail the test.
        AppHost.await("a marker per shop", () -> {
            try {
                return markers(page).containsAll(List.of("人民广场店", "南京东路店"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // no shop twice on the map
        assertEquals(markers(page).size(), new java.util.HashSet<>(markers(page)).size());

        // favourite: asks for a log-in first, then the star is set through the server
        row(page, "南京东路店").findViewById(R.id.favourite).performClick();
        // The favourite tap while logged out opened the log-in screen; logIn completes it and back
        // returns to the nearby page.
        AppHost.logIn(null, "13900000201");
        AppHost.back();
        // The row is looked up again after returning. The star is only tapped if it is still off,
        // so the test holds whether or not the first tap took effect after log-in.
        View star = row(page, "南京东路店").findViewById(R.id.favourite);
        if (!star.isSelected()) star.performClick();
        // The star turns on only after the server answers, so this waits rather than asserting at
        // once.
        AppHost.await("favourite set", star::isSelected);
        HorizontalTabView tabs = near.findViewById(R.id.shop_tab);
        // The tab is found by its shop_collect label. The check passes only when the favourited
        // shop is present and the other shop is gone, proving the tab filters.
        MenuCartTest.tap(tabs, near.getString(R.string.shop_collect));
        AppHost.await("the favourite listed alone", () -> MenuCartTest.find(page.findViewById(R.id.recyclerView), "南京东路店") != null
                && MenuCartTest.find(page.findViewById(R.id.recyclerView), "人民广场店") == null);

        // unfavourite from the favourite tab: the list reloads without it
        row(page, "南京东路店").findViewById(R.id.favourite).performClick();
        // In the favourite tab an unfavourite reloads the list, so the wait is for the name to
        // disappear.
        AppHost.await("unfavourited", () -> MenuCartTest.find(page.findViewById(R.id.recyclerView), "南京东路店") == null);
    }

    /**
     * A shop the server reports closed for the day (seed s5 西湖店 keeps no hours, so operationStatus 0:
     * NAP_TIME), with the device moved next to it: the list greys it as not taking orders, and choosing
     * it shows the shop tip instead of its menu.
     */
    @Test
    public void aClosedShopIsLabelledAndChoosingItShowsTheShopTip() throws Exception {
        // These system properties place the device beside the closed shop so it is listed. They
        // are process-wide, so finally clears both even when an assertion fails.
        System.setProperty("amap.location.lat", "30.2429");
        System.setProperty("amap.location.lng", "120.1489");
        try {
            AppHost.launchToMain(Manifest.permission.ACCESS_FINE_LOCATION);
            AppHost.awaitPool();
            // Routing the URL opens the page directly, skipping the tab path taken by the first
            // test.
            AppRouter.routeUrl("/shop/near");
            Activity near = AppHost.awaitNext();
            assertTrue(near instanceof ShopNearActivity);
            View page = near.getWindow().getDecorView();
            AppHost.await("the closed shop listed", () -> MenuCartTest.find(page.findViewById(R.id.recyclerView), "西湖店") != null);
            View shop = row(page, "西湖店");
            // The status label and the hours label are both checked on the same row, one for not
            // taking orders and one for closed all day.
            assertEquals("暂停线上接单", ((TextView) shop.findViewById(R.id.shop_status)).getText().toString());
            assertEquals("营业时间: 今日休息", ((TextView) shop.findViewById(R.id.shop_time)).getText().toString());
            shop.performClick();
            AppHost.await("the shop tip", () -> AppHost.dialog() instanceof ShopTipDialog);
            assertNotNull(MenuCartTest.find(AppHost.dialog().getWindow().getDecorView(), "门店繁忙，暂停接单"));
            // Choosing a closed shop must start no further activity; the shop tip dialog is its
            // only response.
            assertNull("no menu opened", AppHost.follow());
        } finally {
            System.clearProperty("amap.location.lat");
            System.clearProperty("amap.location.lng");
        }
    }

    /** At 22:00 on the server's clock a shop open 09:00-21:00 is resting: the list says so, and choosing it shows its hours. */
    @Test
    public void aShopAfterItsHoursIsRestingAndChoosingItShowsItsHours() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
        // The offset is the span from now to 22:00 today in Shanghai, added to the UTC clock. At
        // 15:30 there it is +6h30m, so the server reads 22:00. After 22:00 the span is negative
        // and winds the clock back to 22:00 the same day.
        AppHost.server().setClock(Clock.offset(Clock.systemUTC(), Duration.between(now, now.with(LocalTime.of(22, 0)))));
        try {
            AppHost.launchToMain(Manifest.permission.ACCESS_FINE_LOCATION);
            AppHost.awaitPool();
            AppRouter.routeUrl("/shop/near");
            View page = AppHost.awaitNext().getWindow().getDecorView();
            // A RecyclerView only has children for rows laid out on screen, so a shop far down the
            // list cannot be found without scrolling.
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recyclerView);
            AppHost.await("the shop listed", () -> {
                // Each poll scrolls to the last item and idles, so the wanted row gets laid out
                // once the adapter has items; with an empty adapter it only idles.
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                AppHost.idle();
                return MenuCartTest.find(list, "静安寺店") != null;
            });
            View shop = row(page, "静安寺店");
            // At 22:00, past the 21:00 close, the row reads resting and still shows the regular
            // hours.
            assertEquals("门店休息", ((TextView) shop.findViewById(R.id.shop_status)).getText().toString());
            assertEquals("营业时间: 09:00-21:00", ((TextView) shop.findViewById(R.id.shop_time)).getText().toString());
            shop.performClick();
            AppHost.await("the shop tip", () -> AppHost.dialog() instanceof ShopTipDialog);
            View tip = AppHost.dialog().getWindow().getDecorView();
            assertNotNull(MenuCartTest.find(tip, "未到营业时间"));
            assertNotNull(MenuCartTest.find(tip, "本店营业时间: 09:00-21:00"));
            // As with the closed shop, choosing it must open the tip and no menu activity.
            assertNull("no menu opened", AppHost.follow());
        } finally {
            // Resets the server clock in finally, so a failed assertion does not leave the server
            // at 22:00.
            AppHost.server().setClock(Clock.systemUTC());
        }
    }
}
