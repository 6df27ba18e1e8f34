/*
 * Shows one order's detail screen. It reads the order id from the launching intent, creates the
 * presenter, and renders the item list the presenter returns through setItems in a RecyclerView.
 * The presenter drives the screen through the view callbacks: it toggles the loading frame, sets
 * the title from order and refund status, and shows or hides the bottom bar. Clicks inside the
 * list come back through an inline adapter listener, which opens routes or dialogs or refreshes
 * the title bar. The retry, refund and initial load paths all reload through the same presenter
 * with the stored orderId.
 */
package com.elsazo.luckycup.module.order.detail.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.order.onemore.OneMoreOrderHelper;
import com.elsazo.luckycup.order.status.StatusBarScrollListener;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.dialog.PhoneDialogFragment;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.detail.detail.adapter.OrderDetailAdapter;
import com.elsazo.luckycup.module.order.detail.detail.presenter.IOrderDetailPresenter;
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailPresenter;
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailUtils;
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailView;
import com.elsazo.luckycup.module.order.detail.takeaway.TakeAwayActivity;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;

import java.util.List;

public class OrderDetailActivity extends BaseTitleActivity implements OrderDetailView {

    /**
     * Created and attached in initListeners; the pending-resume and contact-shop paths check it
     * for null before use.
     */
    private IOrderDetailPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Placeholder that stays visible until the first item list arrives; setItems hides it.
     */
    private View detailTopHolder;
    private LoadingFrame loadingFrame;
    private View bottomLayout;
    /**
     * Built in initData and called directly by onProductListToggled, so the toggle must not fire
     * before initData has run.
     */
    private StatusBarScrollListener statusBarScrollListener;

    /**
     * Replaced with a new instance on every setItems call, so the listener is attached again each
     * time.
     */
    private OrderDetailAdapter adapter;
    /**
     * Read from the intent extra in initContent; reloads, the coupon-detail route, the one-more
     * query and the takeaway hand-off all use this value.
     */
    private String orderId;
    private View oneMoreButton;
    private View surveyButton;

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Builds a fresh adapter and layout manager for the whole list on each call, instead of
     * updating the previous ones.
     */
    @Override
    public void setItems(@NonNull List<IItem> list) {
        detailTopHolder.setVisibility(View.GONE);
        adapter = new OrderDetailAdapter(this, list);
        adapter.setListener(new OrderDetailAdapter.Listener() {
            @Override
            public void onRefundApply(OrderDetailResp orderDetail) {
                AppRouter.navigateWithParam("/order/refund/apply", "orderId", orderDetail.orderId);
                // Queues a reload of the screen's own orderId through the presenter, not of
                // orderDetail.orderId; the null check covers a presenter that has not been created
                // yet.
                setPendingResumeTask(() -> {
                    if (presenter != null) {
                        presenter.loadOrder(orderId);
                    }
                });
            }

            @Override
            public void onContactShopClick() {
                if (presenter != null) {
                    presenter.callShop();
                }
            }

            @Override
            public void onProductListToggled() {
                // A zero-delta onScrolled makes the title-bar listener read the list position
                // again after the product list changes height, without any real scroll.
                statusBarScrollListener.onScrolled(recyclerView, 0, 0);
            }

            @Override
            public void onDeliveryFeeTipClick(OrderCouponItem item) {
                showDeliveryRuleDialog();
            }

            @Override
            public void onCouponDetailClick() {
                AppRouter.navigateWithParam("/order/coupon/detail", "orderId", orderId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void hideBottomBar() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Depends on presenter being set, since the rule text comes from
     * presenter.getDeliveryFeeRules(). setCancelable(false) keeps the dialog from closing through
     * cancel.
     */
    private void showDeliveryRuleDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentGravity(3);
        dialog.setDialogContent("配送费规则", presenter.getDeliveryFeeRules(), "", "确认", null, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        detailTopHolder = findViewById(R.id.detail_top_holder);
        loadingFrame = findViewById(R.id.loading);
        bottomLayout = findViewById(R.id.bottom_layout);
        oneMoreButton = findViewById(R.id.one_more);
        surveyButton = findViewById(R.id.survey);
    }

    /**
     * Attaches the presenter to this view before any load. The load here runs only if orderId is
     * already non-empty at this point; otherwise this method issues no load.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new OrderDetailPresenter();
        presenter.attachView(this);
        if (!TextUtils.isEmpty(orderId)) {
            presenter.loadOrder(orderId);
        }
    }

    /**
     * A missing or empty extra finishes the activity. finish() does not return early, but nothing
     * follows it in this method.
     */
    @Override
    protected void initContent() {
        super.initContent();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // This listener drives the title bar from the list position. onProductListToggled reuses it.
        statusBarScrollListener = new StatusBarScrollListener(recyclerView, titleLayout, titleView);
        recyclerView.addOnScrollListener(statusBarScrollListener);

        // 再来一单
        oneMoreButton.setOnClickListener(v -> OneMoreOrderHelper.queryOrder(orderId));
    }

    @Override
    public void onHideLoading() {
        loadingFrame.hide();
    }

    @Override
    public void onShowLoading() {
        loadingFrame.showNormalLoading();
    }

    /**
     * Shows the bottom bar on every call, so it undoes an earlier hideBottomBar. The title choice
     * is nested. For example, orderStatus 4 with refundStatus 20 sets order_refund_agree. Status 4
     * with refundStatus 15 leaves the current title unchanged, and so does any orderStatus other
     * than 3, 4 or 5.
     */
    @Override
    public void onOrderStatusChanged(int orderStatus, int refundStatus) {
        bottomLayout.setVisibility(View.VISIBLE);
        // The one-more button gets its stroke background here on each status update, not in
        // initView.
        oneMoreButton.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(2), 1, ColorUtils.getColor(R.color.red)));
        // 订单状态：3 完成，4 退款，5 取消
        switch (orderStatus) {
            case 5:
                setTitleText(ResourceUtils.getString(R.string.order_status_cacel));
                break;
            case 3:
                setTitleText(ResourceUtils.getString(R.string.order_status_finish));
                break;

            case 4:
                switch (refundStatus) {
                    case 10:
                        setTitleText(ResourceUtils.getString(R.string.order_refund_apply));
                        break;
                    case 20:
                        setTitleText(ResourceUtils.getString(R.string.order_refund_agree));
                        break;
                    case 30:
                        setTitleText(ResourceUtils.getString(R.string.order_refund_finish));
                        break;
                    case 31:
                        setTitleText(ResourceUtils.getString(R.string.order_refund_failed));
                        break;
                }
                break;
        }
    }

    @Override
    public void showCallDialog(@NonNull ShopInfo shopInfo) {
        // An empty phone number shows no dialog; the fragment tag is the class name.
        if (!shopInfo.getPhone().isEmpty()) {
            new PhoneDialogFragment(shopInfo.getPhone())
                    .show(getSupportFragmentManager(), PhoneDialogFragment.class.getName());
        }
    }

    @Override
    public void showRetry(int code, @Nullable String msg) {
        loadingFrame.showError(v -> {
            presenter.loadOrder(orderId);
        });
    }

    @Override
    public void showTakeCodeAndStatus(String takeCode, int status) {
        OrderDetailUtils.showStatusMessage(this, takeCode, status);
    }

    @Override
    public void showHeaderText(String status) {
        OrderDetailUtils.showError(this, status);
    }

    /**
     * The parameter shadows the field, so the value passed in is the one that reaches showMessage.
     */
    @Override
    public void showSelfDeliveryTip(String orderId) {
        OrderDetailUtils.showMessage(this, orderId);
    }

    @Override
    public void openTakeawayDetail() {
        // Passes the same orderId to TakeAwayActivity and finishes this screen, so it is not left
        // under the new one in the back stack.
        Intent intent = new Intent(this, TakeAwayActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }
}
