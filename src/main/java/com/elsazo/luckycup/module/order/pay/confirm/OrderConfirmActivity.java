/*
 * Checkout screen that shows the cached cart as a list, lets the user adjust it, and drives
 * payment. The cart is read from the cache under key_cart_info, and the screen closes if it or its
 * shop is missing. CheckoutPresenter (orderPresenter) receives the cart and pushes results back
 * through showItems, updateCart, setFinalPrice and setPlusInfo. A pay tap checks a scheduled
 * pickup time, then runs the Alipay or WeChat check. Its callback leads to confirmOrderPay and
 * placeOrder. setOrderId starts polling and payPresenter.payOrder, and onOrderLoaded passes the
 * order to PayService. The success, timeout and failure callbacks each open a different order page
 * and close this one.
 */
package com.elsazo.luckycup.module.order.pay.confirm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.common.service.PayService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.ConfirmAdapter;
import com.elsazo.luckycup.module.order.pay.confirm.contract.CheckoutPresenter;
import com.elsazo.luckycup.module.order.pay.confirm.contract.OrderConfirmCallback;
import com.elsazo.luckycup.module.order.pay.confirm.contract.ICheckoutPresenter;
import com.elsazo.luckycup.module.order.pay.confirm.dialog.ShopConfirmDialog;
import com.elsazo.luckycup.module.order.pay.confirm.plusmarketing.PlusMarketingDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.order.poll.OrderStatusPoller;
import com.elsazo.luckycup.order.detail.view.IOrderPayPresenter;
import com.elsazo.luckycup.order.detail.view.OrderPayView;
import com.elsazo.luckycup.order.detail.view.OrderPayPresenter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseTitleActivity implements OrderConfirmCallback, OrderPayView {

    private RecyclerView recyclerView;
    private TextView payAction;
    private TextView finalPrice;

    /**
     * Package-visible so ItemActionListener and the pay callbacks can reach it. It is null until
     * initListeners creates it.
     */
    @Nullable
    ICheckoutPresenter orderPresenter;
    private IOrderPayPresenter payPresenter;

    /**
     * Created in initContent and left null when that method finishes the screen early; the
     * expired-dialog callback checks for null before use.
     */
    @Nullable
    ConfirmAdapter adapter;

    @Nullable
    private CartResp cartResp;
    /**
     * The single list shared with the adapter. showItems refills it in place, so the adapter's
     * reference to it stays valid.
     */
    private final List<IItem> items = new ArrayList<>();

    @NonNull
    @Override
    protected ViewGroup getContentContainer() {
        return titleLayout;
    }

    @Override
    public String getPageTitle() {
        return ResourceUtils.getString(R.string.page_order_confirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initContent() {
        super.initContent();
        cartResp = ServiceManager.getService(CacheService.class).getCache("key_cart_info");

        // Without a cart and its shop there is nothing to confirm, so the screen closes before any
        // adapter is built.
        if (cartResp == null || cartResp.mxbcShop == null) {
            finish();
            return;
        }
        adapter = new ConfirmAdapter(this, items);
        adapter.setListener(new ItemActionListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The predicate is true only for the last row; with 4 items, only position 3 matches. The
        // value 55 is passed through to the decoration.
        recyclerView.addItemDecoration(new SectionSpaceDecoration(position -> position == items.size() - 1, 55));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        payAction.setOnClickListener(view -> {
            // A scheduled pickup whose time has run out shows the expired dialog instead of
            // starting any pay check.
            if (orderPresenter.isScheduledTake()
                    && orderPresenter.isTakeTimeExpired()) {
                showExpiredDialog();
                return;
            }
            // Only the exact value "alipay" selects Alipay. Any other value, null included, takes
            // the WeChat path.
            String payType = ServiceManager.getService(CacheService.class).getCache("key_pay_type");
            if ("alipay".equals(payType)) {
                ServiceManager.getService(PayService.class).checkAliPay(new AliPayCallback(this, view));
            } else {
                ServiceManager.getService(PayService.class).checkWechatPay(new WechatPayCallback(this, view));
            }

        });
    }

    @Override
    public void setOrderId(@NonNull String orderId) {
        // Nothing happens until payPresenter exists. When it does, polling for the order id starts
        // with 6 before payOrder is called.
        if (payPresenter != null) {
            OrderStatusPoller.startPolling(orderId, 6);
            payPresenter.payOrder(orderId);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both presenters are created here and attached with this activity as their view. That is
        // why the UI callbacks below can reach them.
        orderPresenter = new CheckoutPresenter();
        orderPresenter.attachView(this);

        payPresenter = new OrderPayPresenter();
        payPresenter.attachView(this);

        // The cart is handed over before loadMarketingInfo so the presenter has it. A screen that never
        // loaded a cart submits nothing.
        if (cartResp != null) {
            // The cart is only handed over when initContent found one, so a screen that lacked a
            // cart never asks for marketing info.
            orderPresenter.setCartResp(cartResp);
            orderPresenter.loadMarketingInfo();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        payAction = findViewById(R.id.pay_action);
        finalPrice = findViewById(R.id.final_price);
    }

    @Override
    public void showWarning(int code, @Nullable String msg) {
        // A warning re-enables the pay button and keeps the screen open. showNotice and
        // showErrorCode instead close it after the toast.
        payAction.setEnabled(true);
        ToastUtils.show(msg);
    }

    @Override
    public void showNotice(int code, @Nullable String msg) {
        ToastUtils.show(msg);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 17: result of the order remark page
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // getStringExtra gives null when the extra is absent, and that null is passed
                    // on to the presenter unchanged.
                    String remark = data.getStringExtra("remark");
                    if (orderPresenter != null) {
                        orderPresenter.setRemark(remark);
                    }
                }
            }
        } else {
            // Only code 17 is handled here; every other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    public void showErrorCode(int code, @Nullable String message) {
        ToastUtils.show(message);
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull List<IItem> data) {
        // The list is cleared and refilled, then fully redrawn, so rows left over from a previous
        // call never remain.
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    final void confirmOrderPay() {
        // There is no cart, so there is no order to place.
        if (cartResp == null) {
            return;
        }
        // For orderType 1 the user must confirm the shop first. Changing the shop opens /shop/near
        // without placing the order, while confirming calls placeOrder. Every other order type
        // places the order directly.
        if (cartResp.orderType == 1) {
            ShopConfirmDialog shopConfirmDialog = new ShopConfirmDialog(this);
            shopConfirmDialog.setShop(cartResp.mxbcShop);
            shopConfirmDialog.setDialogContent("到店取餐", "请确认您的下单门店", "更换门店", "确认并支付",
                    () -> AppRouter.navigate("/shop/near"), () -> orderPresenter.placeOrder());
            shopConfirmDialog.show();
            return;
        }
        orderPresenter.placeOrder();
    }

    final void showLuckyCoinRule(String rule) {
        // The rule text is shown left-aligned with a single confirm button, and the dialog cannot
        // be cancelled by back or outside taps.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContentGravity(Gravity.LEFT);
        commonDialog.setDialogContent("幸运币抵现规则",
                rule, "", "确认", null, null);
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    final void showDeliveryRules() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContentGravity(Gravity.LEFT);
        // Same dialog layout as the lucky-coin rules, but the text comes from the presenter's
        // delivery fee rules.
        commonDialog.setDialogContent("配送费规则",
                orderPresenter.getDeliveryFeeRules(), "", "确认", null, null);
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    @Override
    public void updateCart(@NonNull CartResp respData, boolean payEnabled) {
        // The checks are ordered. In-shop orders can always pay, then a missing takeout address
        // blocks payment, then payEnabled decides. Only when all of these fail is the
        // minimum-delivery shortfall shown.
        if (respData.isOrderInShop()) {
            payAction.setText("确认支付");
            payAction.setEnabled(true);
        } else if (!orderPresenter.hasTakeoutAddress()) {
            payAction.setEnabled(false);
            payAction.setText("请选择收货地址");
        } else if (payEnabled) {
            payAction.setEnabled(true);
            payAction.setText("确认支付");
        } else {
            payAction.setEnabled(false);
            if (respData.minDeliveryType == 1) {
                // Amounts are divided by 100.0 before formatting. For example, a minimum of 2000
                // and a total of 1500 give 5.0, which is formatted with goods_price and then has
                // its trailing zeros trimmed.
                String price = String.format(ResourceUtils.getString(R.string.goods_price),
                        (respData.getMinDeliveryAmount() - respData.getTotalAmountNoDeliveryFee()) / 100.0);
                String jumpText = "差" + PriceFormatter.trimTrailingZeros(price) + "起送";
                payAction.setText(jumpText);
            } else if (respData.minDeliveryType == 2) {
                // This is a count shortfall. With a minimum of 3 and productAmount 1, the label
                // shows a difference of 2 items.
                String jumpText = "差" + (respData.getMinDeliveryNum() - respData.productAmount) + "件起送";
                payAction.setText(jumpText);
            } else if (respData.minDeliveryType == 3) {
                // Type 3 shows the amount shortfall only while the minimum exceeds the total.
                // Otherwise it re-enables paying even though payEnabled was false. Other types
                // leave the button disabled with its text unchanged.
                if (respData.getMinDeliveryAmount() > respData.getTotalAmountNoDeliveryFee()) {
                    String price = String.format(ResourceUtils.getString(R.string.goods_price),
                            (respData.getMinDeliveryAmount() - respData.getTotalAmountNoDeliveryFee()) / 100.0);
                    String jumpText = "差" + PriceFormatter.trimTrailingZeros(price) + "起送";
                    payAction.setText(jumpText);
                } else {
                    payAction.setEnabled(true);
                    payAction.setText("确认支付");
                }
            }
        }
    }

    @Override
    public void onPaySuccess(String orderId) {
        AppLogger.log("支付成功");
        // The order id is saved under showSelfDeliveryOrder before navigating to the takeaway page
        // with it and closing this screen.
        ServiceManager.getService(PreferenceService.class).saveProperty("showSelfDeliveryOrder", orderId);
        AppRouter.navigateWithParam("/order/takeaway", "orderId", orderId);
        finish();
    }

    @Override
    public void onOrderLoaded(@NonNull OrderDetailResp orderDetailResp) {
        // The order detail is passed to PayService with a null second argument. The pay-result
        // check for this order id is then queued through setPendingResumeTask instead of running
        // at once.
        ServiceManager.getService(PayService.class).orderPay(orderDetailResp, null);
        setPendingResumeTask(() -> payPresenter.checkPayResult(orderDetailResp.orderId));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showExpiredDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogContent("", "由于长时间未操作，预约时间已失效，请重新选择"
                , "", "确认", null, () -> {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    @Override
    public void setFinalPrice(double totalAmount) {
        // The formatter writes the total into the price view, with 6 passed as its size argument.
        PriceFormatter.setPriceWithSize(finalPrice, totalAmount, 6);
    }

    @Override
    public void setPlusInfo(@NonNull PlusMarketingInfo marketingInfo) {
        // The dialog wraps the existing plus_product_layout view. A null selection from it is
        // ignored, and a non-null one is handed to the presenter.
        PlusMarketingDialog plusProductLayout = new PlusMarketingDialog(findViewById(R.id.plus_product_layout));
        plusProductLayout.bind(marketingInfo, plusMarketingInfo -> {
            if (plusMarketingInfo != null) {
                orderPresenter.setPlusMarketingInfo(plusMarketingInfo);
            }
        });
        plusProductLayout.show();
    }

    @Override
    public void onPayTimeout(String orderId) {
        AppLogger.log("支付超时");
        // A timeout opens the order detail page and a failure opens the wait-pay page. Both then
        // close this screen.
        AppRouter.navigateWithParam("/order/detail", "orderId", orderId);
        finish();
    }

    @Override
    public void onPayFailed(String orderId, int status, @Nullable String message) {
        AppLogger.log("订单支付失败，跳转待支付");
        AppRouter.navigateWithParam("/order/waitpay", "orderId", orderId);
        finish();
    }
}
