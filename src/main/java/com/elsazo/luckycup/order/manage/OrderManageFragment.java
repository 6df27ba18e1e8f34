/*
 * Shows the user's orders in a tabbed, pull-to-refresh list and turns taps on order rows into
 * navigation. initViews finds the widgets, and initData needs them to wire the tabs, adapter, item
 * decoration and refresh gestures. onViewReady creates the presenter and loads code 0. The
 * presenter reports back through the OrderListView callbacks, which rewrite the shared items list
 * that the adapter and the item decoration both read. Login success, the empty-state action, the
 * error retry and returning from the wait-pay page all reload through presenter.refresh.
 */
package com.elsazo.luckycup.order.manage;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleFragment;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.order.manage.model.OrderFooterItem;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.order.manage.adapter.OrderAdapter;
import com.elsazo.luckycup.order.list.view.OrderListPresenter;
import com.elsazo.luckycup.order.list.view.OrderListPresenterImpl;
import com.elsazo.luckycup.order.list.view.OrderListView;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.order.onemore.OneMoreOrderHelper;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.ElapsedTimer;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class OrderManageFragment extends BaseTitleFragment implements OrderListView,
        OrderAdapter.OrderActionListener, AccountService.LoginListener {

    private HorizontalTabView tabView;
    private RefreshLayout refreshLayout;
    private EmptyView emptyView;
    private LoadingFrame loadingFrame;

    /**
     * Null until onViewReady, which is why most callbacks check it before use.
     */
    private OrderListPresenter presenter;

    /**
     * Given to the adapter in initData and changed in place before each notifyDataSetChanged. The
     * item decoration also reads its size to find the last row.
     */
    private final List<IItem> items = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Reset only when a tab is chosen. onLazyLoad compares its elapsed value with 15000 to decide
     * whether to reload.
     */
    private final ElapsedTimer timer = new ElapsedTimer();

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull List<IItem> list) {
        // Replaces the whole list instead of merging, so a refresh drops any appended pages and
        // any footer added by showNoMoreOrders.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // Load-more is turned on only when there is something to page after. An empty result turns
        // it off and shows the empty state instead.
        if (!list.isEmpty()) {
            refreshLayout.setLoadMoreEnable(true);
            emptyView.hide();
        } else {
            refreshLayout.setLoadMoreEnable(false);
            showEmptyState();
        }
    }

    private void showEmptyState() {
        emptyView.showWithImage(R.drawable.icon_order_empty,
                "您还没有订单，快去选一杯喜欢的饮品吧~");

        // The action button has two callbacks. onLoginComplete reloads the orders, and
        // onAuthorizedClick switches to the home tab.
        emptyView.showAction("去喝一杯", new LoginClickListener() {
            @Override
            protected void onLoginComplete() {
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public void onAuthorizedClick(View v) {
                HomeTabNavigator.openHomeTab();
            }
        });
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onReorder(OrderDetailResp orderDetailResp) {
        OneMoreOrderHelper.loadOrder(orderDetailResp);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showNoMoreOrders() {
        // The footer is added only to a non-empty list and only once. The last-item check stops a
        // second footer when this is called again.
        if (!items.isEmpty()) {
            if (!(items.get(items.size() - 1) instanceof OrderFooterItem)) {
                items.add(new OrderFooterItem());
                adapter.notifyDataSetChanged();
            }
        }
        // Load-more is turned off whether or not a footer was added.
        refreshLayout.setLoadMoreEnable(false);
    }

    @Override
    public void showError(int code, String msg) {
        // Code 401 goes to the not-logged-in empty state instead of the retry screen. Any other
        // code shows the loading frame's error view, whose click reruns refresh; msg is not
        // displayed.
        if (code == 401) {
            showNotLoggedIn();
        } else {
            loadingFrame.showError(v -> {
                if (presenter != null) {
                    presenter.refresh();
                }
            });
        }
    }

    @Override
    protected void initData() {
        setTitleText("订单管理");
        // Each tab resets the timer and passes its own code to loadOrders: 0, 2 and 3 in tab
        // order. Code 0 is also what onViewReady loads first.
        tabView.addTab("全部", item -> {
            timer.reset();
            if (presenter != null) {
                presenter.loadOrders(0);
            }
        });
        tabView.addTab("历史", item -> {
            timer.reset();
            if (presenter != null) {
                presenter.loadOrders(2);
            }
        });
        tabView.addTab("退单", item -> {
            timer.reset();
            if (presenter != null) {
                presenter.loadOrders(3);
            }
        });

        adapter = new OrderAdapter(getContext(), items);
        adapter.setOrderListener(this);

        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        refreshLayout.getRecyclerView().setAdapter(adapter);
        // Spacing per row: 8dp above and 24dp below the last row, 12dp above the first row, 8dp
        // above all others. With a single item, index 0 also equals size - 1, so the last-row
        // branch wins and that row gets 8dp and 24dp instead of 12dp.
        refreshLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                if (index == items.size() - 1) {
                    outRect.set(0, DimenUtils.dp2px(8), 0, DimenUtils.dp2px(24));
                } else if (index == 0) {
                    outRect.set(0, DimenUtils.dp2px(12), 0, 0);
                } else {
                    outRect.set(0, DimenUtils.dp2px(8), 0, 0);
                }
            }
        });
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setLoadMoreEnable(true);
        // Pull-to-refresh reloads the current list through the presenter.
        refreshLayout.setRefreshListener(layout -> presenter.refresh());
        // The load-more gesture only calls loadNextPage. Pages are added through appendItems.
        refreshLayout.setLoadMoreListener(layout -> presenter.loadNextPage());

        // Paired with the unregister in onBeforeDestroy, so this fragment stops getting login
        // callbacks once it is destroyed.
        ServiceManager.getService(AccountService.class).registerLoginListener(this);
    }

    @Override
    protected void onBeforeDestroy() {
        ServiceManager.getService(AccountService.class).unregisterLoginListener(this);
    }

    @Override
    public void onLazyLoad(int position) {
        // The position argument is ignored. The list reloads only when the timer shows more than
        // 15000 since the last tab switch. For example, a reading of 10000 leaves the list as it
        // is.
        if (timer.getElapsed() > 15000L) {
            presenter.refresh();
        }
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // A new presenter is built each time the view is ready. It is attached before the first
        // load so its callbacks reach this fragment.
        presenter = new OrderListPresenterImpl();
        presenter.attachView(this);
        presenter.loadOrders(0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabView = findView(R.id.order_manage_tab);
        // Sized for the three tabs added in initData. Changing the tab count means changing this
        // divisor.
        tabView.setTabWidth(DimenUtils.getScreenWidth() / 3);
        refreshLayout = findView(R.id.refreshLayout);
        emptyView = findView(R.id.empty_view);
        loadingFrame = findView(R.id.loadingFrame);

        // When hosted in MainActivity the inherited back button is hidden. Under any other host it
        // stays as the layout left it.
        if (getContext() instanceof MainActivity) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNotLoggedIn() {
        // Reuses the empty state, whose action button reloads the list once login completes.
        showEmptyState();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void appendItems(@NonNull List<IItem> items) {
        // The parameter shadows the field, hence this.items. Pages are appended without touching
        // load-more state; only showItems and showNoMoreOrders change that.
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loadingFrame.showNormalLoading();
    }

    @Override
    public void onShopMenu(String shopId) {
        ServiceManager.getService(ShopService.class).gotoMenu(shopId, 1);
    }

    @Override
    public void onDetail(OrderDetailResp orderDetailResp) {
        AppRouter.navigateWithParam("/order/detail", "orderId", orderDetailResp.orderId);
    }

    @Override
    public void onWaitPay(OrderDetailResp orderDetailResp) {
        AppRouter.navigateWithParam("/order/waitpay", "orderId", orderDetailResp.orderId);

        // Queued to run when this fragment resumes, so the list reloads after returning from the
        // wait-pay page.
        setPendingResumeTask(() -> {
            if (presenter != null) {
                presenter.refresh();
            }
        });
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // Any successful login reloads the list, including one started from the empty-state
        // action.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    @Override
    public void onTakeaway(OrderDetailResp orderDetailResp) {
        AppRouter.navigateWithParam("/order/takeaway", "orderId", orderDetailResp.orderId);
    }

    @Override
    public void onLoginFailed(int errorCode, String msg) {
        // Login failure and logout are handed to LoginListeners instead of being handled here.
        LoginListeners.notifyLoginFailed(this, errorCode, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_manage_index;
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }
}
