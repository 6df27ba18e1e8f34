/*
 * Hosts the main tab screen, driven by a MainPresenter that is created and started in
 * initListeners and reports back through the HomeView callbacks (tabs, ads, version update,
 * protocol update). showTabs builds the pager adapter, so onTabSelected, selectTab and
 * getFragmentAt need showTabs to have run first. The activity listens for login events from
 * initContent until onBeforeDestroy. Push registration happens only for a logged-in user who
 * agreed to notifications, both at start and after a later login. Two back presses within 1500 ms
 * finish the whole activity stack.
 */
package com.elsazo.luckycup.module.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.ScrollViewPager;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.main.adapter.MainPagerAdapter;
import com.elsazo.luckycup.module.main.dialog.AppVersionUpdateDialog;
import com.elsazo.luckycup.module.main.dialog.PopAdsDialog;
import com.elsazo.luckycup.module.main.dialog.ProtocolUpdateDialog;
import com.elsazo.luckycup.module.main.homecontract.HomePresenter;
import com.elsazo.luckycup.module.main.homecontract.HomeView;
import com.elsazo.luckycup.module.main.homecontract.MainPresenter;
import com.elsazo.luckycup.module.main.mine.ui.MineFragment;
import com.elsazo.luckycup.module.main.tab.TabActionListener;
import com.elsazo.luckycup.module.main.tab.TabActions;
import com.elsazo.luckycup.module.main.tab.TabModel;
import com.elsazo.luckycup.module.main.tab.TabView;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.push.parser.AppPushManager;
import com.elsazo.luckycup.module.update.VersionUpdateModel;
import com.elsazo.mxbase.ElapsedTimer;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.StatusBarUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.List;

public class MainActivity extends BaseActivity implements HomeView, TabActionListener, AccountService.LoginListener {

    private TabView tabView;
    private ScrollViewPager viewPager;
    /**
     * Set only in showTabs; onTabSelected and selectTab dereference it, so both need showTabs to
     * have run first.
     */
    private MainPagerAdapter pagerAdapter;
    private HomePresenter presenter;
    /**
     * Created on the first back press and reset on each press that falls outside the exit window;
     * its elapsed time decides whether the next press exits.
     */
    private ElapsedTimer backPressTimer;

    //注册推送sdk
    private void registerPushIfAgreed() {
        // Both conditions must hold: the user is logged in, and the stored "notificationAgree"
        // flag is true, which defaults to false when unset.
        AccountService accountService = ServiceManager.getService(AccountService.class);
        if (!accountService.isLogin()) {
            return;
        }
        PreferenceService preferenceService = ServiceManager.getService(PreferenceService.class);
        if (preferenceService.getProperty("notificationAgree", false)) {
            AppLogger.info("注册推送服务");
            AppPushManager.getInstance().register();
        }
    }

    @Override
    public void showProtocolUpdate() {
        ProtocolUpdateDialog protocolUpdateDialog = new ProtocolUpdateDialog(this);
        protocolUpdateDialog.setDialogContent(
                "协议与隐私政策",
                ResourceUtils.getString(R.string.protocol_update_tip),
                "",
                "确定",
                null,
                () -> {
                    // Confirming clears the stored "protocolUpdate" property and then asks the
                    // presenter to load home data; the null check covers a presenter that is not
                    // set.
                    ServiceManager.getService(PreferenceService.class).deleteProperty("protocolUpdate");
                    if (presenter != null) {
                        presenter.loadHomeData();
                    }
                }
        );
        protocolUpdateDialog.show();
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Registered here and removed in onBeforeDestroy, so onLoginSuccess, onLoginFailed and
        // onLogout fire only during that span.
        ServiceManager.getService(AccountService.class).registerLoginListener(this);
        registerPushIfAgreed();
    }

    @Override
    protected void onBeforeDestroy() {
        ServiceManager.getService(AccountService.class).unregisterLoginListener(this);
    }

    @Override
    public void showVersionUpdate(@NonNull VersionUpdateModel versionUpdateModel) {
        AppLogger.info("发现新版本：%s", JSON.toJSONString(versionUpdateModel));
        AppVersionUpdateDialog dialog = new AppVersionUpdateDialog(this);
        dialog.setVersionModel(versionUpdateModel);
        // Any dismissal of the update dialog, whether by cancel or otherwise, makes the presenter
        // refresh home data.
        dialog.setOnDismissListener(dialogInterface -> {
            if (presenter != null) {
                presenter.refreshHomeData();
            }
        });
        dialog.show();
    }

    public void selectTab(int tabId) {
        // Unknown tab ids are ignored; otherwise the pager page and status bar switch through
        // onTabSelected before the tab bar highlight moves.
        TabModel tab = tabView.findTab(tabId);
        if (tab != null) {
            onTabSelected(tab);
            tabView.setSelectTab(tabId);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new MainPresenter();
        // attachView comes before start so the presenter has a view to report to.
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initView() {
        super.initView();
        tabView = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);
        // Swiping is disabled, so pages change only through tab selection; the offscreen limit
        // keeps fragments up to three pages either side alive instead of recreating them.
        viewPager.setScrollable(false);
        viewPager.setOffscreenPageLimit(3);
    }

    public int getSelectedTab() {
        return tabView.getSelectTab();
    }

    @Override
    public void onBackPressed() {
        // A second press within 1.5 seconds exits the app
        if (backPressTimer != null && backPressTimer.getElapsed() <= 1500) {
            ActivityStack.instance.finishAll();
        } else {
            // Example: a first press at 0 s creates the timer and shows the toast; a press at 1.2
            // s has elapsed 1200 <= 1500 and exits; a press at 2 s instead resets the timer and
            // shows the toast again.
            if (backPressTimer == null) {
                backPressTimer = new ElapsedTimer();
            } else {
                backPressTimer.reset();
            }
            ToastUtils.show(ResourceUtils.getString(R.string.exit_confirm));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉切换的动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent below reads the new extras rather than
        // those of the launch intent.
        setIntent(intent);
        HomeTabNavigator.cacheParamsFromIntent(intent);
        // A missing "tab" extra defaults to 1, and the switch happens only when the requested tab
        // differs from the selected one.
        int tab = getIntent().getIntExtra("tab", 1);
        if (tab != tabView.getSelectTab()) {
            selectTab(tab);
        }
    }

    @Override
    public void showTabs(@NonNull List<TabModel> tabs) {
        // The adapter drops new-page tabs, so pager indexes can differ from tab bar positions;
        // onTabSelected maps tabs to pages through indexOfTab for this reason.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // Failures while setting up the tab bar are ignored
        try {
            // Keeps the currently selected tab id when the tab list is replaced.
            tabView.setTabs(tabs, tabView.getSelectTab());
            tabView.setTabActionListener(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showAd(@NonNull AdInfo adInfo) {
        PopAdsDialog adsDialog = new PopAdsDialog(this);
        adsDialog.setAdInfo(adInfo);
        adsDialog.show();
    }

    @Override
    public void onTabSelected(@NonNull TabModel tabModel) {
        // indexOfTab gives -1 for a tab the adapter does not hold, such as a new-page tab.
        int index = pagerAdapter.indexOfTab(tabModel);
        viewPager.setCurrentItem(index);
        // Tabs 2 and 3 turn light status bar mode off, while tabs 1 and 4 turn it on; other ids
        // leave it unchanged. Tab 4 also refreshes MineFragment each time it is selected.
        switch (tabModel.getTabId()) {
            case 2:
            case 3:
                StatusBarUtils.setStatusBarLightMode(this, false);
                break;
            case 1:
                StatusBarUtils.setStatusBarLightMode(this, true);
                break;
            case 4:
                StatusBarUtils.setStatusBarLightMode(this, true);
                // The fragment is found by tag and is null if that page was never added; the
                // instanceof check also covers null.
                Fragment item = pagerAdapter.getFragmentAt(index);
                if (item instanceof MineFragment) {
                    ((MineFragment) item).refreshData();
                }
                break;
        }
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // Push registration is deferred until the activity next resumes instead of running inside
        // the login callback.
        setPendingResumeTask(this::registerPushIfAgreed);
    }

    @Override
    public void onLoginFailed(int code, String message) {
        LoginListeners.notifyLoginFailed(this, code, message);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }

    @Override
    public void onNewPageOpen(@NonNull TabModel model) {
        // New-page tabs have no pager page; they go to TabActions.dispatch instead of switching
        // pages.
        TabActions.dispatch(this, model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
