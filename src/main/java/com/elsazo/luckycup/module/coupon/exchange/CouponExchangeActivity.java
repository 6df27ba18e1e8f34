/*
 * Screen where the user types or receives a redemption code and submits it for a coupon. A text
 * watcher keeps the clear icon and submit button in step with whether the field has text.
 * Submitting calls the coupon loader's redeemCoupon. The numeric status in the response is then
 * mapped to a toast, or to a success dialog that can jump to the home tab and close this screen.
 * Request failures show a message looked up by error code.
 */
package com.elsazo.luckycup.module.coupon.exchange;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.core.ErrorMessages;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.coupon.dialog.ReceiveCouponDialog;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.ToastUtils;

public class CouponExchangeActivity extends BaseTitleActivity {

    private EditText codeInput;
    private View clearView;
    private TextView actionButton;

    @Override
    protected void initView() {
        super.initView();
        codeInput = findViewById(R.id.code);
        clearView = findViewById(R.id.code_clear);
        actionButton = findViewById(R.id.action);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("兑换码");
        // A code passed in the intent pre-fills the field. The button is enabled here directly
        // because the text watcher is only registered later, in initData.
        String code = getIntent().getStringExtra("code");
        if (!TextUtils.isEmpty(code)) {
            codeInput.setText(code);
            actionButton.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear icon and submit button both follow whether the field is non-empty, so a
                // blank code cannot be submitted through the button.
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                actionButton.setEnabled(s.length() > 0);
            }
        });
        clearView.setOnClickListener(v -> codeInput.setText(""));
        actionButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                exchangeCode(codeInput.getText().toString());
            }
        });
    }

    private void exchangeCode(String code) {
        LoaderProvider.getInstance().getCouponLoader().redeemCoupon(code).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject object) {
                // A response without a status field produces no feedback at all.
                if (object.getInteger("status") != null) {
                    handleExchangeResult(object.getInteger("status"));
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                // Only the error code is used for the shown text; the server message is ignored.
                ToastUtils.show(ErrorMessages.getErrorMessage(code));
            }
        });
    }

    /**
     * Status 8 is the only success path and opens the dialog. The other listed codes each show
     * their own toast. Any status not listed here shows nothing.
     */
    private void handleExchangeResult(int status) {
        switch (status) {
            case 0:
                ToastUtils.show("兑换失败");
                break;
            case 1:
                ToastUtils.show("兑换码不存在");
                break;
            case 2:
                ToastUtils.show("兑换码已兑换");
                break;
            case 3:
                ToastUtils.show("活动不存在");
                break;
            case 4:
                ToastUtils.show("活动参与次数已达上限");
                break;
            case 5:
                ToastUtils.show("活动未开始");
                break;
            case 6:
                ToastUtils.show("活动已过期");
                break;
            case 7:
                ToastUtils.show("活动库存为空");
                break;
            case 8:
                showReceiveSuccessDialog();
                break;
            case 9:
                ToastUtils.show("失败次数过多，请2个小时后重试");
                break;
        }
    }

    private void showReceiveSuccessDialog() {
        ReceiveCouponDialog dialog = new ReceiveCouponDialog(this);
        // The last argument is the action that opens the home tab and then finishes this activity,
        // so the user lands on the home tab instead of coming back here.
        dialog.setDialogContent("恭喜您领券成功", "可在“我的-优惠券”中查看", "", "立即下单", null, () -> {
            HomeTabNavigator.openHomeTab();
            finish();
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_exchange;
    }
}
