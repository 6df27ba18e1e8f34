/*
 * Shows a takeaway order: the id comes from the launching intent, the header, list and bottom
 * views are bound, then a TakeawayOrderDetailPresenter is created, given this activity as its
 * OrderDetailView and asked to load the order. The presenter drives the screen back through the
 * view methods, which fill the list, the take code and status, the collapsed header, loading and
 * retry states, and dialogs. orderId is the shared key reused by reloads, retries, the one-more
 * button, the coupon route and the redirect. Order status 4 hands the order to the plain detail
 * route and closes this screen.
 */
package com.elsazo.luckycup.module.order.detail.takeaway;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.order.onemore.OneMoreOrderHelper;
import com.elsazo.luckycup.order.status.StatusBarScrollListener;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.dialog.PhoneDialogFragment;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.detail.detail.adapter.OrderDetailActions;
import com.elsazo.luckycup.module.order.detail.detail.adapter.OrderDetailAdapter;
import com.elsazo.luckycup.module.order.detail.detail.presenter.IOrderDetailPresenter;
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailUtils;
import com.elsazo.luckycup.module.order.detail.detail.contract.OrderDetailView;
import com.elsazo.luckycup.module.order.detail.takeaway.adapter.OrderTakeawayAdapter;
import com.elsazo.luckycup.module.order.detail.takeaway.presenter.TakeawayOrderDetailPresenter;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.push.parser.AppPushManager;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.service.ServiceManager;

import java.util.List;
import java.util.Objects;

public class TakeAwayActivity extends BaseTitleActivity implements OrderDetailView {

    /**
     * Read once from the "orderId" intent extra; reloads, retries and most routes reuse it, while
     * the refund route takes the id from the response instead.
     */
    private String orderId;
    private RecyclerView recyclerView;
    private TextView takeCodeView;
    private TextView takeCodeTipView;
    private TextView takeStatusView;
    private LoadingFrame loadingFrame;
    private View oneMoreView;
    private View surveyView;
    /**
     * Null until initListeners runs, which is why the adapter callbacks check it before use.
     */
    private IOrderDetailPresenter presenter;
    /**
     * Replaced by a new adapter on every setItems call.
     */
    private OrderTakeawayAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_away;
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    protected void initContent() {
        super.initContent();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Without an id there is nothing to load, so the screen closes; finish() only schedules
        // the close, so initListeners checks the id again before loading.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }

        requestNotificationPermission();
    }

    /**
     * Shows an explanation dialog while the "notificationAgree" preference is false; only the
     * second callback sets it to true and registers push, so after the first callback the flag
     * stays false and the dialog returns on the next visit.
     */
    private void requestNotificationPermission() {
        PreferenceService service = ServiceManager.getService(PreferenceService.class);
        boolean agree = service.getProperty("notificationAgree", false);
        if (!agree) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setContentGravity(Gravity.START);
            dialog.setDialogContent("通知权限申请",
                    "应用需要通知权限来推送订单完成状态和进度",
                    "", "确定",
                    () -> {

                    }, () -> {
                ServiceManager.getService(PreferenceService.class).saveProperty("notificationAgree", true);
                AppLogger.log("注册推送服务");
                AppPushManager.getInstance().register();
            });
            dialog.show();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        takeCodeView = findViewById(R.id.take_code);
        takeCodeTipView = findViewById(R.id.take_code_tip);
        takeStatusView = findViewById(R.id.take_status);
        recyclerView = findViewById(R.id.recyclerView);
        loadingFrame = findViewById(R.id.loadingFrame);
        oneMoreView = findViewById(R.id.one_more);
        surveyView = findViewById(R.id.survey);

        oneMoreView.setBackground(DrawableUtils.createStrokeDrawable(
                DimenUtils.dp2px(2), 1, ColorUtils.getColor(R.color.red)
        ));

        // This gradient background is hidden again by showHeaderText when the header collapses.
        findViewById(R.id.background).setBackground(DrawableUtils.createGradient(
                DimenUtils.dp2px(80), Color.parseColor("#FF402B"), ColorUtils.getColor(R.color.grey_background)
        ));
    }

    @Override
    protected void initData() {
        super.initData();
        // The listener reads orderId at click time and queries that same order for the one-more
        // action.
        oneMoreView.setOnClickListener(v -> OneMoreOrderHelper.queryOrder(orderId));
    }

    @Override
    protected void initListeners() {
        presenter = new TakeawayOrderDetailPresenter();
        presenter.attachView(this);

        // Guards against loading with no id when initContent has already called finish() for an
        // empty extra.
        if (!TextUtils.isEmpty(orderId)) {
            presenter.loadOrder(orderId);
        }
    }

    @Override
    public void setItems(@NonNull List<IItem> items) {
        // Each call builds a fresh adapter over the given list and sets the layout manager again,
        // so the presenter can push a whole new item list after every load.
        adapter = new OrderTakeawayAdapter(this, items);
        adapter.setListener(new OrderDetailAdapter.Listener() {
            @Override
            public void onRefundApply(OrderDetailResp orderDetailResp) {
                AppRouter.navigateWithParam("/order/refund/apply", "orderId", orderDetailResp.orderId);
                // Reloads with this screen's orderId once it resumes from the refund page, so the
                // list shows the refund state; the null check skips the reload if no presenter
                // exists yet.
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
            public void onDeliveryFeeTipClick(OrderCouponItem item) {
                showDeliveryRuleDialog();
            }

            @Override
            public void onCouponDetailClick() {
                AppRouter.navigateWithParam("/order/coupon/detail", "orderId", orderId);
            }

            @Override
            public void onProductListToggled() {
                OrderDetailActions.bindListener(this);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void showDeliveryRuleDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentGravity(Gravity.LEFT);
        // The rule text comes from the presenter at the moment the dialog opens, and both
        // callbacks are null so the button does nothing beyond the dialog itself.
        dialog.setDialogContent("配送费规则", presenter.getDeliveryFeeRules(), "", "确认", null, null);
        // Not cancelable, so a back press or an outside tap does not close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideBottomBar() {
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    }

    @Override
    public void showCallDialog(@NonNull ShopInfo shopInfo) {
        // An empty phone number opens no dialog at all.
        if (!shopInfo.getPhone().isEmpty()) {
            new PhoneDialogFragment(shopInfo.getPhone()).show(getSupportFragmentManager(), PhoneDialogFragment.class.getName());
        }
    }

    @Override
    public void showHeaderText(String headerText) {
        // 折叠头部
        takeCodeView.setVisibility(View.GONE);
        takeCodeTipView.setVisibility(View.GONE);
        takeStatusView.setVisibility(View.GONE);
        // The title gets the header text but is drawn transparent; the scroll listener added next
        // receives the title layout and view.
        titleView.setText(headerText);
        titleView.setTextColor(ColorUtils.getColor(R.color.transparent));

        recyclerView.addOnScrollListener(new StatusBarScrollListener(recyclerView, titleLayout, titleView));
        // Any exception while hiding the top image and background or resetting the margin is
        // swallowed, so a layout without these views still keeps the collapsed header.
        try {
            findViewById(R.id.top_image).setVisibility(View.GONE);
            findViewById(R.id.background).setVisibility(View.GONE);
            View contentView = findViewById(R.id.content_container);
            if (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams  params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                // With the top image and background hidden, a zero top margin moves the content up
                // to the title area.
                params.topMargin = 0;
                contentView.setLayoutParams(params);
            }
        } catch (Exception ignore) {

        }


    }

    @Override
    public void onHideLoading() {
        loadingFrame.hide();
    }

    @Override
    public void onShowLoading() {
        loadingFrame.showNormalLoading();
    }

    @Override
    public void onOrderStatusChanged(int orderStatus, int refundStatus) {
        // Only status 4 leaves this screen: the order opens on the plain detail route with the
        // same id and this activity finishes; any other status, and every refundStatus, changes
        // nothing here.
        if (orderStatus == 4) {
            // 跳转到普通详情页
            AppRouter.navigateWithParam("/order/detail", "orderId", orderId);
            finish();
        }
    }

    @Override
    public void showRetry(int errCode, @Nullable String errMessage) {
        // Clicking the error frame reloads the same order; errCode and errMessage are not shown.
        loadingFrame.showError(v -> {
            presenter.loadOrder(orderId);
        });
    }

    @Override
    public void showTakeCodeAndStatus(String takeCode, int status) {
        takeCodeView.setText(takeCode);
        takeCodeTipView.setText("取餐码");
        // Example: status 20 and status 30 each get their own label, while any other value, such
        // as 40 or 0, falls through to the default label.
        switch (status) {
            case 20:
                takeStatusView.setText("待备餐");
                break;
            case 30:
                takeStatusView.setText("备餐中");
                break;
            default:
                takeStatusView.setText("待取餐");
                break;
        }
    }

    @Override
    public void showSelfDeliveryTip(String orderId) {
        PreferenceService service = ServiceManager.getService(PreferenceService.class);
        String stored = service.getProperty("showSelfDeliveryOrder");
        // The tip shows only when the stored value equals orderId, and the value is deleted
        // afterwards, so each stored order id shows it once. Two nulls also count as equal, so a
        // null orderId with nothing stored still shows the tip.
        if (Objects.equals(stored, orderId)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setContentGravity(Gravity.CENTER);
            dialog.setDialogContent("外卖配送温馨提示",
                    "本订单由门店配送，享受号码隐私保护服务，请注意接听配送电话", "", "确认", null, null);
            dialog.setCancelable(false);
            dialog.show();
            ServiceManager.getService(PreferenceService.class).deleteProperty("showSelfDeliveryOrder");
        }
    }

    @Override
    public void openTakeawayDetail() {
        OrderDetailUtils.bindView(this);
    }
}
