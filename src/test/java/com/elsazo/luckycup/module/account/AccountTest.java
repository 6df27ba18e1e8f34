package com.elsazo.luckycup.module.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.host.AppHost;
import com.elsazo.luckycup.host.HostRunner;
import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.luckycup.module.account.login.LoginActivity;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.mine.ui.MineFragment;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.service.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 10: log-in by phone and SMS code from the mine tab, log-out, third-party log-in, account pages. */
@RunWith(HostRunner.class)
@Config(shadows = ShadowDexFile.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @After
    public void tearDown() {
        AppHost.end();
    }

    /** From the launcher icon (privacy agreed, guide passed) to the main screen's mine tab. */
    static MineFragment mineTab() throws Exception {
        AppHost.launch();
        AppHost.dialog().findViewById(R.id.confirm).performClick();
        Activity guide = AppHost.follow();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        AppHost.swipeLeft(pager);
        AppHost.swipeLeft(pager);
        View open = guide.findViewById(R.id.openAction);
        (open.getVisibility() == View.VISIBLE ? open : guide.findViewById(R.id.openActionWidth)).performClick();
        Activity main = AppHost.follow();
        ((TabView) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        AppHost.idle();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        Fragment mine = ((MainPagerAdapter) tabs.getAdapter()).getFragmentAt(tabs.getCurrentItem());
        AppHost.await("mine tab rows", () -> mine.getView() != null && mine.getView().findViewById(R.id.login_action) != null);
        return (MineFragment) mine;
    }

    static AccountService account() {
        return ServiceManager.getService(AccountService.class);
    }

    @Test
    public void logInWithTheServersCodeShowsTheUserOnTheMineTab() throws Exception {
        MineFragment mine = mineTab();
        mine.getView().findViewById(R.id.login_action).performClick();
        Activity login = AppHost.follow();
        assertTrue(login instanceof LoginActivity);
        AppHost.logIn(login, "13800000001");
        assertTrue(account().isLogin());
        AppHost.await("user row", () -> mine.getView().findViewById(R.id.username) != null);
        assertEquals("幸运用户0001", ((TextView) mine.getView().findViewById(R.id.username)).getText().toString());
    }
}
