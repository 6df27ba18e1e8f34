/*
 * Drives the app's start-up as a user would: launch through AppHost, answer the privacy dialog,
 * follow into the guide or main screen, and check what each step showed or stored. AppStart reuses
 * the helpers here to take screenshots along the same path. Each test is one app process, and
 * tearDown ends it, so the next launch() starts on a wiped device without the app's singletons.
 * Within one test, repeated launch() calls keep the same process and data, which
 * secondLaunchSkipsTheGuide relies on.
 */
package com.elsazo.luckycup.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.menu.MenuFragment;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.common.service.PrivacyService;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.dialog.AppVersionUpdateDialog;
import com.elsazo.luckycup.module.main.homefragment.HomeFragment;
import com.elsazo.luckycup.module.main.mine.ui.MineFragment;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.splash.SplashActivity;
import com.elsazo.luckycup.module.splash.dialog.ProtocolAgreeDialog;
import com.elsazo.luckycup.module.splash.guide.GuideActivity;
import com.elsazo.luckycup.order.manage.OrderManageFragment;
import com.elsazo.service.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elsazo.luckycup.host.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 1, the start: splash, privacy agree/decline, guide once, the main screen's four tabs. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void tearDown() {
        // end() returns at once if the test never launched; otherwise it fails the test when an
        // app thread crashed, even if every assertion passed.
        AppHost.end();
    }

    /** Taps the privacy dialog's agree or decline button. */
    static void answerPrivacy(boolean agree) {
        Dialog dialog = AppHost.dialog();
        // dialog() returns only a dialog that is showing, so this fails if the privacy dialog was
        // never shown or was already dismissed.
        assertNotNull("privacy dialog showing", dialog);
        dialog.findViewById(agree ? R.id.confirm : R.id.cancel).performClick();
    }

    /** Swipes the guide to its last page and taps the button shown there; returns the next screen. */
    static Activity guideToHome(Activity guide, Runnable onEachPage) {
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // onEachPage runs once on page 0 and once after each of the two swipes: three calls, for
        // pages 0, 1 and 2.
        onEachPage.run();
        for (int page = 1; page < 3; page++) {
            AppHost.swipeLeft(pager);
            // Each swipe must move the pager by exactly one page; a swipe that doesn't settle on
            // the next page fails here.
            assertEquals(page, pager.getCurrentItem());
            onEachPage.run();
        }
        View open = guide.findViewById(R.id.openAction);
        // The last page shows its open button under one of two ids; when openAction is not
        // visible, openActionWidth is used and must then be shown and enabled.
        if (open.getVisibility() != View.VISIBLE) {
            open = guide.findViewById(R.id.openActionWidth);
        }
        assertTrue("open button enabled on the last page", open.isShown() && open.isEnabled());
        open.performClick();
        // follow() brings up the activity the click started and settles its first requests before
        // returning it.
        return AppHost.follow();
    }

    /** Taps the tab bar's item at index and returns the fragment the pager then shows. */
    static Fragment selectTab(Activity main, int index) {
        TabView tabs = main.findViewById(R.id.tab);
        tabs.getChildAt(index).performClick();
        // The click's effect on the pager is posted to the looper, so idle runs it before the
        // current item is read.
        AppHost.idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The fragment is read at the pager's current item, so it is what the pager shows, not
        // merely the index that was asked for.
        return ((MainPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
    }

    private static PreferenceService preferences() {
        return ServiceManager.getService(PreferenceService.class);
    }

    @Test
    public void firstLaunchAgreesThenGuideThenHomeTabs() throws Exception {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        answerPrivacy(true);
        assertTrue(ServiceManager.getService(PrivacyService.class).isAgreePrivacy());

        Activity guide = AppHost.follow();
        assertTrue(guide instanceof GuideActivity);
        assertTrue(splash.isFinishing());
        Activity main = guideToHome(guide, () -> { });
        assertTrue(main instanceof MainActivity);
        assertTrue(guide.isFinishing());

        TabView tabs = main.findViewById(R.id.tab);
        assertEquals(4, tabs.getChildCount());
        // getSelectTab counts from 1 while child indexes count from 0: child 2 gives 3, and the
        // start shows 1, the home tab.
        assertEquals(1, tabs.getSelectTab());
        Class<?>[] pages = {HomeFragment.class, MenuFragment.class, OrderManageFragment.class, MineFragment.class};
        // Home is visited last, so the final step returns from another tab rather than
        // re-selecting the start tab.
        for (int index : new int[]{1, 2, 3, 0}) {
            Fragment shown = selectTab(main, index);
            assertEquals(index + 1, tabs.getSelectTab());
            assertTrue(pages[index].getSimpleName() + " shown, got " + shown, pages[index].isInstance(shown));
        }
    }

    @Test
    public void secondLaunchSkipsTheGuide() throws Exception {
        AppHost.launch();
        answerPrivacy(false);
        assertTrue(AppHost.follow() instanceof GuideActivity);
        // await runs the looper until the stored flag reads true, failing after 30 s; the next
        // launch depends on it.
        AppHost.await("guide flag stored", () -> preferences().<Boolean>getProperty("showGuidPage", false));

        // not agreed yet: the dialog comes again, and after it the guide is skipped
        AppHost.launch();
        answerPrivacy(true);
        assertTrue(AppHost.follow() instanceof MainActivity);

        // agreed: no privacy dialog, straight home
        AppHost.launch();
        // instanceof is false for null too, so this checks only that no privacy dialog is showing.
        assertFalse(AppHost.dialog() instanceof ProtocolAgreeDialog);
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void decliningPrivacyStillOpensTheAppAndIsStored() throws Exception {
        Activity splash = AppHost.launch();
        answerPrivacy(false);
        assertTrue(AppHost.follow() instanceof GuideActivity);
        assertFalse(ServiceManager.getService(PrivacyService.class).isAgreePrivacy());
        // The decline is still written under its own key, while isAgreePrivacy reads false.
        assertTrue(splash.getSharedPreferences("mx_prefs", Context.MODE_PRIVATE).contains("agree_privacy"));
    }

    @Test
    public void serverDownAtStartLeavesTheAppRunning() throws Exception {
        // launch() keeps an address already set, so every request of this process goes to a port
        // nothing listens on.
        AppHost.serverDown();
        AppHost.launch();
        AppHost.awaitPool();
        answerPrivacy(true);
        Activity main = guideToHome(AppHost.follow(), () -> { });
        assertTrue(main instanceof MainActivity);
        AppHost.settle(500);
        AppHost.awaitPool();
        assertFalse(main.isFinishing());
        // the version check failed too, so no update dialog (with the server up one shows)
        assertFalse(AppHost.dialog() instanceof AppVersionUpdateDialog);
        // The message lists all collected throwables; tearDown's check would report only the
        // first.
        assertTrue("uncaught: " + AppHost.crashes, AppHost.crashes.isEmpty());
    }
}
