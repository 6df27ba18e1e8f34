/*
 * Screen listing lucky-coin records under three tabs above a list that only supports load-more.
 * initView finds the views and turns refresh off and load-more on. initContent builds the tabs,
 * the adapter and the load-more hook, and initListeners creates CoinRecordPresenter and loads type
 * 3. The presenter drives the screen through the CoinDetailView callbacks: showRecords replaces
 * the list, appendRecords adds a page, showNoMoreRecords appends a footer, and the empty and error
 * states go to EmptyView.
 */
package com.elsazo.luckycup.module.member.coindetail;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.module.coupon.mine.model.TailItem;
import com.elsazo.luckycup.module.member.coindetail.adapter.CoinDetailAdapter;
import com.elsazo.luckycup.module.member.coindetail.contract.CoinDetailPresenter;
import com.elsazo.luckycup.module.member.coindetail.contract.CoinDetailView;
import com.elsazo.luckycup.module.member.coindetail.contract.CoinRecordPresenter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinDetailActivity extends BaseTitleActivity implements CoinDetailView {
    private HorizontalTabView tabView;
    private RefreshLayout refreshLayout;
    private EmptyView emptyView;
    private LoadingFrame loadingFrame;
    private CoinDetailPresenter presenter;
    private CoinDetailAdapter adapter;
    /**
     * The adapter is given this same list, so each change here is followed by
     * notifyDataSetChanged.
     */
    private final List<IItem> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_detail;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("幸运币明细");

        // 顶部Tab
        tabView.setTabWidth(DimenUtils.getScreenWidth() / 3);
        // The three tabs request page types 3, 1 and 2 in order. Type 3 matches the initial load
        // in initListeners. Each handler does nothing while presenter is still null.
        tabView.addTab("全部", item -> {
            if (null != presenter) {
                // 点击后恢复加载更多模式
                refreshLayout.setLoadMoreEnable(true);
                presenter.loadPage(3);
            }
        });
        tabView.addTab("获得", item -> {
            if (null != presenter) {
                // 点击后恢复加载更多模式
                refreshLayout.setLoadMoreEnable(true);
                presenter.loadPage(1);
            }
        });
        tabView.addTab("消耗", item -> {
            if (null != presenter) {
                // 点击后恢复加载更多模式
                refreshLayout.setLoadMoreEnable(true);
                presenter.loadPage(2);
            }
        });

        // Tab搞定后初始化适配器
        adapter = new CoinDetailAdapter(this, items);
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout.getRecyclerView().setAdapter(adapter);

        // 只支持上拉加载，所以不需要刷新监听
        refreshLayout.setLoadMoreListener(refreshLayout -> presenter.loadRecords());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is created here, after which the tab handlers stop skipping their work.
        presenter = new CoinRecordPresenter();
        presenter.attachView(this);
        // The initial load uses type 3, the same as the first tab.
        presenter.loadPage(3);
    }

    @Override
    protected void initView() {
        super.initView();
        tabView = findViewById(R.id.coin_tab);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_view);
        loadingFrame = findViewById(R.id.loadingFrame);

        // 加载更多，不需要刷新
        refreshLayout.setRefreshEnable(false);
        // showNoMoreRecords later turns load-more off, and a tab click or the network-error retry
        // turns it back on.
        refreshLayout.setLoadMoreEnable(true);
    }

    //region 交互接口
    @Override
    public void showLoading() {
        loadingFrame.showNormalLoading();
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showNoMoreRecords() {
        // Appends a TailItem after the last page so the list shows its end; CoinDetailAdapter
        // draws it with TailDelegate.
        refreshLayout.finishLoadMore();
        refreshLayout.setLoadMoreEnable(false);
        items.add(new TailItem());
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void appendRecords(@NonNull List<IItem> listItems) {
        // Stops the load-more indicator and adds the new page after the existing rows.
        refreshLayout.finishLoadMore();
        this.items.addAll(listItems);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showRecords(@NonNull List<IItem> listItems) {
        // Replaces all rows with the first page and hides any empty or error view; load-more is
        // not finished here.
        emptyView.hide();
        this.items.clear();
        this.items.addAll(listItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        // Retry turns load-more back on before presenter.refresh, so the reloaded list can page
        // again.
        final View.OnClickListener listener = v -> {
            refreshLayout.setLoadMoreEnable(true);
            presenter.refresh();
        };
        emptyView.showNetworkError(listener);
    }

    @Override
    public void showEmpty() {
        // Shows the empty image and text; the items list itself is not cleared here.
        emptyView.showWithImage(R.drawable.img_coin_detail_empty, "暂无记录");
    }
    // endregion
}
