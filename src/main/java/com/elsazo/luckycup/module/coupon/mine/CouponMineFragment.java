/*
 * Shows the user's coupons in four tabs backed by a paged CouponPresenter. initViews finds the
 * views and starts with refresh and load-more off. initData adds the tabs, adapter and item
 * spacing. onViewReady creates the presenter, attaches this view and asks for the first tab's
 * page. The presenter then pushes results back through setCoupons, appendCoupons, showEmpty,
 * showListEnd or showError. All of these edit the shared items list that the adapter displays.
 * Coupon actions from the adapter either open a dialog, hand the coupon to CouponService, or route
 * to a shop list filtered by the coupon's order type.
 */
package com.elsazo.luckycup.module.coupon.mine;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleFragment;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.mine.dialog.ChooseTypeDialog;
import com.elsazo.luckycup.module.coupon.mine.adapter.CouponAdapter;
import com.elsazo.luckycup.module.coupon.mine.coupons.CouponListPresenter;
import com.elsazo.luckycup.module.coupon.mine.coupons.CouponPageView;
import com.elsazo.luckycup.module.coupon.mine.coupons.CouponPresenter;
import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.main.dialog.PopAdsDialog;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponMineFragment extends BaseTitleFragment implements CouponPageView, CouponAdapter.CouponActionListener {

    // 选项卡
    private HorizontalTabView tabView;

    private RefreshLayout refreshLayout;
    private EmptyView emptyView;

    private CouponPresenter presenter;
    private CouponAdapter adapter;
    private final List<IItem> items = new ArrayList<>();

    @Override
    protected void initData() {
        setTitleText("我的优惠券");
        // Each tab passes its own page code to the presenter: 0, 2, 3 and 10, not the tab index.
        // The null checks cover taps that arrive before onViewReady creates the presenter.
        tabView.addTab("未使用", item -> {
            if (presenter != null) {
                presenter.showPage(0);
            }
        });
        tabView.addTab("已使用", item -> {
            if (presenter != null) {
                presenter.showPage(2);
            }
        });
        tabView.addTab("已过期", item -> {
            if (presenter != null) {
                presenter.showPage(3);
            }
        });
        tabView.addTab("已失效", item -> {
            if (presenter != null) {
                presenter.showPage(10);
            }
        });

        adapter = new CouponAdapter(getContext(), items);
        adapter.setListener(this);
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view);
                // Gives every card a 12dp gap below it, and only the first card also gets a 12dp
                // gap above, so cards are evenly spaced from the top.
                if (index == 0) {
                    outRect.set(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12));
                } else {
                    outRect.set(0, 0, 0, DimenUtils.dp2px(12));
                }
            }
        });
        refreshLayout.getRecyclerView().setAdapter(adapter);
        // No null check here because load-more stays disabled until setCoupons, which only runs
        // after the presenter exists.
        refreshLayout.setLoadMoreListener(layout -> presenter.loadMore());
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        presenter = new CouponListPresenter();
        presenter.attachView(this);
        presenter.showPage(0);
    }

    @Override
    public void onDetail(Coupon item) {
        if (getContext() != null) {
            AdInfo adInfo = new AdInfo();
            adInfo.setAdImg(item.popImgUrl);
            PopAdsDialog dialog = new PopAdsDialog(getContext());
            dialog.setAdInfo(adInfo);
            dialog.show();
        }
    }

    @Override
    public void onUse(Coupon item) {
        ServiceManager.getService(CouponService.class).showCouponRule(item);
    }

    @Override
    public void onExpand(Coupon coupon) {
        if (TextUtils.isEmpty(coupon.orderType)) return;
        if (coupon.orderType.contains(",")) {
            if (getContext() != null) {
                ChooseTypeDialog dialog = new ChooseTypeDialog(getContext());
                dialog.setCallbacks(() -> {
                    navigateToShop(1, coupon);
                }, () -> {
                    navigateToShop(2, coupon);
                });
                dialog.show();
            }
        } else if (coupon.orderType.equals("1")) {
            navigateToShop(1, coupon);
        } else if (coupon.orderType.equals("2")) {
            navigateToShop(2, coupon);
        } else {
            AppRouter.routeUrl("/shop/near");
        }
    }

    /**
     * The shop list receives the chosen order type as an int together with the coupon object.
     */
    private void navigateToShop(int orderType, Coupon coupon) {
        Map<String, Object> args = new HashMap<>();
        args.put("orderType", orderType);
        args.put("coupon", coupon);
        AppRouter.navigate("/coupon/shoplist", args);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabView = findView(R.id.order_manage_tab);
        // Four tabs each take a quarter of the screen width; on a 1080px-wide screen each tab is
        // 270px.
        tabView.setTabWidth(DimenUtils.getScreenWidth() / 4);
        refreshLayout = findView(R.id.refreshLayout);
        emptyView = findView(R.id.empty_view);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setLoadMoreEnable(false);
        // Inside MainActivity the back button is hidden.
        if (getContext() instanceof MainActivity && backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findView(R.id.coupon_package_record).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                AppRouter.routeUrl("/coupon/buy/record");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_mine;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setCoupons(@NonNull List<IItem> coupons) {
        emptyView.hide();
        // A fresh first page re-enables load-more, which showListEnd turns off again once the last
        // page arrives.
        refreshLayout.setLoadMoreEnable(true);
        items.clear();
        items.addAll(coupons);
        adapter.notifyDataSetChanged();
        tabView.refreshTabs();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void appendCoupons(@NonNull ArrayList<IItem> coupons) {
        // Appends without clearing, so pages accumulate in arrival order.
        items.addAll(coupons);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showEmpty() {
        // Clears the list before showing the empty state, so cards from an earlier tab do not stay
        // behind the empty view.
        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.showWithImage(R.drawable.img_empty_coupon, "暂无优惠券");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshList() {
        // Any exception from the adapter refresh is swallowed.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // ignore
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showListEnd() {
        // Adds at most one TailItem, and only to a non-empty list. A repeated call sees the tail
        // already last and skips it.
        if (!items.isEmpty() && !(items.get(items.size() - 1) instanceof TailItem)) {
            items.add(new TailItem());
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setLoadMoreEnable(false);
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showError(int status, String message) {
        // The retry action asks the presenter to reload. Items already in the list are left
        // untouched.
        emptyView.showNetworkError(v -> {
            if (presenter != null) {
                presenter.reload();
            }
        });
    }
}
