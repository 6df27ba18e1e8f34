/*
 * Shows an order that still awaits payment and lets the user pay or cancel it. The order id comes
 * from the intent, a WaitPayPresenter loads the order and answers through showItems,
 * onOrderLoaded, showError or onOrderCancelled, and an OrderPayPresenter answers through
 * onPaySuccess, onPayTimeout or onPayFailed. As soon as the order loads, payment is started
 * through PayService. A pay-result check is handed to setPendingResumeTask. Rows are drawn by
 * OrderWaitPayAdapter, whose Listener opens dialogs, routes to the coupon detail page or closes
 * the screen. The button and dialog callbacks check the presenters for null before using them.
 */
package com.elsazo.luckycup.module.order.pay.waitpay;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.common.service.PayService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.waitpay.adapter.AdapterListenerBinder;
import com.elsazo.luckycup.module.order.pay.waitpay.adapter.OrderWaitPayAdapter;
import com.elsazo.luckycup.module.order.pay.waitpay.contract.IWaitPayPresenter;
import com.elsazo.luckycup.module.order.pay.waitpay.contract.WaitPayPresenter;
import com.elsazo.luckycup.module.order.pay.waitpay.contract.WaitPayView;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.order.detail.view.IOrderPayPresenter;
import com.elsazo.luckycup.order.detail.view.OrderPayView;
import com.elsazo.luckycup.order.detail.view.OrderPayPresenter;
import com.elsazo.luckycup.order.status.StatusBarScrollListener;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.List;

public class OrderWaitPayActivity extends BaseTitleActivity implements WaitPayView, OrderPayView {
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView confirmButton;
    private LoadingFrame loadingFrame;
    private OrderWaitPayAdapter adapter;
    private IWaitPayPresenter waitPayPresenter;
    private IOrderPayPresenter orderPresenter;
    /**
     * Read from the "orderId" intent extra in initContent; each load, pay, cancel and routing call
     * uses it.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_wait_pay;
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    /**
     * Shows the presenter's delivery fee rules text, left-aligned, under the title "delivery fee
     * rules", with an empty cancel label, "confirm" as the only button and no callbacks; the
     * dialog is marked non-cancelable.
     */
    private void showDeliveryRuleDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContentGravity(Gravity.LEFT);
        commonDialog.setDialogContent("配送费规则",
                waitPayPresenter.getDeliveryFeeRules(), "", "确认", null, null);
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    /**
     * The message warns that after cancelling the user must pick products again to order. The
     * cancel callback is null; only the confirm callback, the last argument, acts, by asking the
     * presenter to cancel orderId.
     */
    private void showCancelOrderDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogContent("取消订单",
                "订单取消后需重新选择商品下单",
                ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.confirm),
                null, () -> {

                    if (waitPayPresenter != null) {
                        waitPayPresenter.cancelOrder(orderId);
                    }
                });
        commonDialog.show();
    }

    /**
     * After a cancel succeeds, opens the order detail page for the same id, shows the cancel toast
     * and closes this screen.
     */
    @Override
    public void onOrderCancelled() {
        AppRouter.navigateWithParam("/order/detail", "orderId", orderId);
        ToastUtils.show(ResourceUtils.getString(R.string.cancel_toast));
        finish();
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("待支付");
        orderId = getIntent().getStringExtra("orderId");
        // finish() does not end this method, so with an empty id it just returns afterwards;
        // initListeners checks the id again before loading.
        if (TextUtils.isEmpty(orderId)) {
            finish();
        }
    }

    /**
     * Builds a new adapter on every call from the list the presenter supplies. The delivery-fee
     * tip opens the rules dialog, close finishes the activity and coupon detail routes to its page
     * with orderId.
     */
    @Override
    public void showItems(@NonNull List<IItem> orders) {
        adapter = new OrderWaitPayAdapter(this, orders);
        adapter.setListener(new OrderWaitPayAdapter.Listener() {
            @Override
            public void onDeliveryFeeTipClick(OrderCouponItem item) {
                showDeliveryRuleDialog();
            }


            @Override
            public void onClose() {
                OrderWaitPayActivity.this.finish();
            }

            @Override
            public void onCouponDetailClick() {
                AppRouter.navigateWithParam("/order/coupon/detail", "orderId", orderId);
            }

            @Override
            public void onDeliverySelected() {
                // Passes the anonymous listener itself, not the activity, to
                // AdapterListenerBinder.
                AdapterListenerBinder.bind(this);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Replaces any earlier decoration, so repeated showItems calls don't stack spacing. The
        // predicate marks the last row: with 5 items, position 4.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new SectionSpaceDecoration(position -> orders.size() - 1 == position, 44));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The scroll listener gets the list together with the title layout and title view.
        recyclerView.addOnScrollListener(new StatusBarScrollListener(recyclerView, titleLayout, titleView));
        cancelButton.setOnClickListener(v -> showCancelOrderDialog());
        // Pay goes to orderPresenter with the current orderId; the result arrives later through
        // the OrderPayView callbacks.
        confirmButton.setOnClickListener(v -> {
            if (orderPresenter != null) {
                orderPresenter.payOrder(orderId);
            }
        });
    }

    /**
     * The activity serves as the view for both presenters, as it implements WaitPayView and
     * OrderPayView. The order is loaded only when an id is present.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        waitPayPresenter = new WaitPayPresenter();
        waitPayPresenter.attachView(this);
        orderPresenter = new OrderPayPresenter();
        orderPresenter.attachView(this);
        if (!TextUtils.isEmpty(orderId)) {
            waitPayPresenter.loadOrder(orderId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        cancelButton = findViewById(R.id.cancel_action);
        confirmButton = findViewById(R.id.confirm_action);
        loadingFrame = findViewById(R.id.loadingFrame);
        // Gives the cancel button a grey stroke background built from a 4dp value and a width of
        // 1.
        cancelButton.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4), 1, ColorUtils.getColor(R.color.grey_aaaaaa)));
    }

    /**
     * Uses the id passed in, which shadows the field. It is stored under the
     * "showSelfDeliveryOrder" preference key before the takeaway order page for it is opened and
     * this screen closes.
     */
    @Override
    public void onPaySuccess(String orderId) {
        ServiceManager.getService(PreferenceService.class)
                .saveProperty("showSelfDeliveryOrder", orderId);
        AppRouter.navigateWithParam("/order/takeaway", "orderId", orderId);
        finish();
    }

    /**
     * Routes to the order detail page instead of the takeaway page, then closes.
     */
    @Override
    public void onPayTimeout(String orderId) {
        AppRouter.navigateWithParam("/order/detail", "orderId", orderId);
        finish();
    }

    @Override
    public void showError(int errorCode, String message) {
        // The retry callback reloads the order when the id is non-empty.
        loadingFrame.showError(v -> {
            if (!TextUtils.isEmpty(orderId)) {
                waitPayPresenter.loadOrder(orderId);
            }
        });
    }

    @Override
    public void onOrderLoaded(@NonNull OrderDetailResp response) {
        // The second argument to orderPay is null. The task given to setPendingResumeTask asks
        // orderPresenter to check the pay result for orderId.
        ServiceManager.getService(PayService.class).orderPay(response, null);
        setPendingResumeTask(() -> {
            if (orderPresenter != null) {
                orderPresenter.checkPayResult(orderId);
            }
        });
    }


    /**
     * Shows a "payment failed" toast and leaves the screen open, so the pay button can be pressed
     * again.
     */
    @Override
    public void onPayFailed(String status, int errorCode, @Nullable String message) {
        ToastUtils.show("支付失败");
    }
}
