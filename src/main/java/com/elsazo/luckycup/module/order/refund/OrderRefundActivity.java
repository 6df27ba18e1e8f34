/*
 * Shows the refund request screen for the order whose id arrives in the "orderId" intent extra,
 * and closes at once when that extra is empty. A RefundPresenter with this activity attached as
 * its view drives loading: showLoading and hideLoading toggle the loading frame, showRefundReasons
 * fills the list with an OrderRefundAdapter, and onFailed offers a retry that restarts the
 * presenter. The reason the user picks lives in the static OrderRefundAdapter.selectedReason. The
 * confirm button reads it to submit, and onDestroy resets it.
 */
package com.elsazo.luckycup.module.order.refund;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.order.refund.adapter.OrderRefundAdapter;
import com.elsazo.luckycup.module.order.refund.model.OtherRefundReason;
import com.elsazo.luckycup.module.order.refund.model.RefundReasonGroup;
import com.elsazo.luckycup.module.order.refund.presenter.RefundPresenter;
import com.elsazo.luckycup.module.order.refund.presenter.RefundSubmitter;
import com.elsazo.luckycup.module.order.refund.presenter.RefundView;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.utils.ToastUtils;

import java.util.List;

public class OrderRefundActivity extends BaseTitleActivity implements RefundView {
    private RecyclerView recyclerView;
    private LoadingFrame loadingFrame;
    private TextView confirmButton;

    private RefundSubmitter presenter;

    private OrderRefundAdapter adapter;
    private String orderId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_refund;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("退单申请");

        // getStringExtra returns null when the extra is absent, and isEmpty treats null and ""
        // alike, so either case finishes the screen.
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // confirmButton must already have been found by initView when this runs.
        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                // A group child is stored here by adapter event 1 and typed text by event 2.
                // Anything else, including null before any choice, falls through to the toast.
                Object selectedReason = OrderRefundAdapter.selectedReason;
                // 如果有选中的退款类型
                if (selectedReason instanceof RefundReasonGroup.ReasonBean) {
                    RefundReasonGroup.ReasonBean reasonBean = (RefundReasonGroup.ReasonBean) selectedReason;
                    presenter.submitRefund(orderId, reasonBean.getReasonId(), reasonBean.getParentId(), "");
                } else if (selectedReason instanceof OtherRefundReason) {
                    // 退款内容输入
                    OtherRefundReason otherRefundReason = (OtherRefundReason) selectedReason;
                    // A typed reason passes its reasonId in both id slots and the entered text as
                    // the last argument, while a group child passes an empty string there.
                    presenter.submitRefund(orderId, otherRefundReason.reasonId, otherRefundReason.reasonId, otherRefundReason.reasonStr);
                } else {
                    ToastUtils.show("请选择或填写退款原因");
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        presenter = new RefundPresenter();
        presenter.attachView(this);

        // finish() does not stop the rest of the lifecycle, so the presenter is only started when
        // initContent found an order id.
        if (!TextUtils.isEmpty(orderId)) {
            presenter.start();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = findViewById(R.id.recyclerView);
        loadingFrame = findViewById(R.id.loadingFrame);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    public void showLoading() {
        loadingFrame.showNormalLoading();
    }

    @Override
    public void onFailed(int code, @Nullable String msg) {
        // Tapping the error view retries by starting the presenter again.
        loadingFrame.showError(v -> presenter.start());
    }

    @Override
    public void showRefundReasons(@NonNull List<IItem> reasons) {
        // A new adapter is built on every call, so a repeated load replaces the list instead of
        // appending to it.
        adapter = new OrderRefundAdapter(this, reasons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSubmitFailed(int code, @Nullable String msg) {
        ToastUtils.show(msg);
    }

    @Override
    protected void onDestroy() {
        // The field is static, so without this reset the previous choice would still count as
        // selected on the next refund screen.
        OrderRefundAdapter.selectedReason = null;
        super.onDestroy();
    }

    @Override
    public void onRefundSubmitted() {
        ToastUtils.show("申请退款成功");
        finish();
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }
}
