/*
 * Home screen fragment that shows presenter-supplied items in a pull-to-refresh list. onViewReady
 * creates, attaches and starts a HomePresenter. initData builds the HomeItemAdapter over the
 * fragment's items list, turns its shop, take-out and combo callbacks into navigation, and
 * registers for login events. The presenter pushes results back through showItems, onDataChanged
 * and finishRefresh; pull-to-refresh and login success both restart it, and later lazy loads
 * reload items. onBeforeDestroy unregisters the login listener and releases the presenter.
 */
package com.elsazo.luckycup.module.main.homefragment;

import android.annotation.SuppressLint;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.AppEnvironment;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.LazyLoadFragment;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.main.homefragment.adapter.HomeItemAdapter;
import com.elsazo.luckycup.module.main.home.page.mvp.HomePresenter;
import com.elsazo.luckycup.module.main.home.HomePageView;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.qrcode.QrcodeService;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends LazyLoadFragment implements HomePageView, AccountService.LoginListener {
    private HomePresenter presenter;
    private RefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list instance, so showItems changes it in place rather
     * than replacing it.
     */
    private final List<IItem> items = new ArrayList<>();
    private HomeItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        presenter = new HomePresenter();
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initViews() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setLoadMoreEnable(false);
        // The cover view gets a 52 dp gradient that runs from the black_20 color to fully
        // transparent.
        findView(R.id.cover_view).setBackground(DrawableUtils.createGradient(
                DimenUtils.dp2px(52), ColorUtils.getColor(R.color.black_20), Color.parseColor("#00000000")));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refreshLayout.setRefreshListener(refreshLayout -> {
            // With this null check, a pull that comes before onViewReady has created the presenter
            // does nothing.
            if (presenter != null) {
                presenter.start();
            }
        });
        findView(R.id.qrcode_scan).setOnClickListener(v ->
                ServiceManager.getService(QrcodeService.class).launchScanQrcode(code -> {
                    // The scanned code is shown as a toast only in debuggable builds.
                    if (AppEnvironment.getInstance().isDebuggable()) {
                        ToastUtils.show(code);
                    }
                }));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull ArrayList<IItem> itemList) {
        // Clearing and refilling keeps the list the adapter holds. The scroll to the top is
        // posted, so it runs after the data change has been notified.
        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
        postToMain(() -> refreshLayout.getRecyclerView().scrollToPosition(0));
    }

    @Override
    protected void initData() {
        // This relies on refreshLayout having been found in initViews, and the adapter must exist
        // before showItems or onDataChanged is called.
        adapter = new HomeItemAdapter(getContext(), items);
        // Shop opens the home tab with order type 1, and combo opens the named sale category.
        adapter.setListener(new HomeItemAdapter.ItemClickListener() {
            @Override
            public void onShopMenuClick() {
                HomeTabNavigator.openHomeWithOrderType(1);
            }

            @Override
            public void onTakeOutClick() {
                // Take-out needs a location first. Success opens the takeout shop list, an
                // unavailable location shows a toast asking the user to enable location
                // permission, and a failure is passed, with this callback, to
                // LocationCallbackRegistry.
                ServiceManager.getService(LocationService.class).getLocation(new LocationCallback() {
                    @Override
                    public void onLocation(@NonNull Location info) {
                        AppRouter.routeUrl("/takeout/shoplist");
                    }

                    @Override
                    public void onLocationUnavailable() {
                        ToastUtils.show("请开启位置权限");
                    }

                    @Override
                    public void onLocationFailed() {
                        LocationCallbackRegistry.onLocationFailed(this);
                    }
                });
            }

            @Override
            public void onComboClick() {
                HomeTabNavigator.openHomeWithCategorySale("爆款套餐");
            }
        });
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        refreshLayout.getRecyclerView().setAdapter(adapter);
        // While registered (until onBeforeDestroy), each login success restarts the presenter
        // through onLoginSuccess.
        ServiceManager.getService(AccountService.class).registerLoginListener(this);
    }

    @Override
    protected void onBeforeDestroy() {
        ServiceManager.getService(AccountService.class).unregisterLoginListener(this);
        presenter.release();
    }

    @Override
    public void onLazyLoad(int loadTime) {
        super.onLazyLoad(loadTime);
        // The first lazy load (loadTime 1) reloads nothing; from the second load on, reloadItems
        // runs.
        if (loadTime > 1) {
            presenter.reloadItems();
        }
    }

    @Override
    public void onLoginSuccess(UserInfo info) {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onLoginFailed(int code, String reason) {
        // Login failure and logout are only passed on to the LoginListeners helpers with this
        // fragment; neither one restarts the presenter.
        LoginListeners.notifyLoginFailed(this, code, reason);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }
}
