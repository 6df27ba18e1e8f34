/*
 * Shows the user's coupon-package purchase records in a paged list and lets them ask for a refund.
 * The activity is the passive view of a BuyRecordPresenter. initListeners creates and attaches a
 * CouponRecordPresenter and asks it to load data. The presenter then pushes results back through
 * setItems, appendItems, showEmpty, showError and the loading calls. The adapter shares the items
 * list with this activity, so each change to that list is followed by a notify call. Tapping an
 * enabled record opens a confirmation dialog whose confirm action forwards the record to the
 * presenter.
 */
package com.elsazo.luckycup.module.coupon.buyrecord;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.base.widget.refresh.RefreshLayout;
import com.elsazo.luckycup.module.coupon.buyrecord.adapter.CouponBuyRecordAdapter;
import com.elsazo.luckycup.module.coupon.buyrecord.contract.BuyRecordPresenter;
import com.elsazo.luckycup.module.coupon.buyrecord.contract.BuyRecordView;
import com.elsazo.luckycup.module.coupon.buyrecord.contract.CouponRecordPresenter;
import com.elsazo.luckycup.module.coupon.buyrecord.model.VirtualCouponRecordModel;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.mxadapter.base.IItem;

import java.util.ArrayList;
import java.util.List;

public class CouponBuyRecordActivity extends BaseTitleActivity implements BuyRecordView {
    private CouponBuyRecordAdapter adapter;
    private RefreshLayout refreshLayout;
    private LoadingFrame loadingFrame;
    private EmptyView emptyView;
    /**
     * Created here and passed by reference to the adapter in initContent; setItems and appendItems
     * change it in place rather than replacing it, so the adapter keeps reading the same list.
     */
    private final List<IItem> items = new ArrayList<>();
    private BuyRecordPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_coupon_record;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findViewById(R.id.refreshLayout);
        loadingFrame = findViewById(R.id.loadingFrame);
        emptyView = findViewById(R.id.empty_view);
        // Pull-to-refresh is off and only load-more paging is used; the null check covers a
        // load-more that arrives before initListeners has set presenter.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setLoadMoreListener(refreshLayout -> {
            if (presenter != null) {
                presenter.onLoadMore();
            }
        });
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("券包购买记录");
        adapter = new CouponBuyRecordAdapter(this, items);
        adapter.setListener(this::showRefundConfirm);
        refreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout.getRecyclerView().setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new CouponRecordPresenter();
        presenter.attachView(this);
        presenter.loadData();
    }

    private void showRefundConfirm(VirtualCouponRecordModel model) {
        CommonDialog commonDialog = new CommonDialog(CouponBuyRecordActivity.this);
        // The first action belongs to the cancel button and is empty; the second, for confirm,
        // asks the presenter to refund this record.
        commonDialog.setDialogContent(
                "温馨提示",
                "券包退款后，所发放优惠券将全部失效是否确认退款？",
                "取消",
                "确定",
                () -> {

                },
                () -> {
                    if (presenter != null) {
                        presenter.onRefundRequest(model);
                    }
                }
        );
        commonDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void appendItems(@NonNull List<IItem> itemList) {
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
        // Only appending ends the load-more spinner; disableLoadMore is the presenter's separate
        // signal that no further pages should be requested.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void disableLoadMore() {
        refreshLayout.setLoadMoreEnable(false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setItems(@NonNull List<IItem> itemList) {
        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, @Nullable String message) {
        // The code and message are not used; the error view's retry just calls loadData again.
        emptyView.showNetworkError(v -> {
            if (presenter != null) {
                presenter.loadData();
            }
        });
    }

    @Override
    public void showRefunding() {
        loadingFrame.setLoadingText("退款中，请稍候");
        loadingFrame.showDarkLoading();
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    @Override
    public void showEmpty() {
        emptyView.showWithImage(R.drawable.img_empty_coupon, "暂无购买记录");
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        presenter.release();
    }
}
