/*
 * Changes the account's phone number with an SMS code. The fetch button opens the captcha page,
 * and onTokenReceived sends the code request with the returned sign. A countdown presenter then
 * keeps the fetch button off and shows the seconds left. Submit needs both fields non-empty and
 * calls modifyPhone. On success it refreshes the account's user info before finishing, which
 * EditInfoActivity reads in onRestart. Entry and exit transitions are turned off.
 */
package com.elsazo.luckycup.module.account.editinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.countdown.CountDownListener;
import com.elsazo.luckycup.module.common.countdown.CountDownPresenter;
import com.elsazo.luckycup.module.common.countdown.ICountDownPresenter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.luckycup.webview.handler.CaptchaResultHandler;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

public class PhoneModifyActivity extends BaseActivity implements CountDownListener, CaptchaResultHandler.CaptchaVerifyListener {
    private View closeButton;

    private TextView tipText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView fetchCodeButton;
    private View actionButton;
    /**
     * Created and attached in initData, and released in onBeforeDestroy.
     */
    private ICountDownPresenter countdownPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_phone;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Colours two given substrings of the tip text dark grey.
        tipText.setText(SpanUtils.applyColorSpans(ResourceUtils.getString(R.string.phone_edit_tip),
                ColorUtils.getColor(R.color.black_333333), "示例品牌", "APP"));
    }

    @Override
    protected void initData() {
        super.initData();

        closeButton.setOnClickListener(v -> finish());

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty phone text enables fetching. Submit also needs a code.
                fetchCodeButton.setEnabled(s.length() > 0);
                actionButton.setEnabled(s.length() > 0 && codeEdit.getText().length() > 0);
            }
        });

        // Same captcha page as log-in; the SMS request follows in onTokenReceived.
        fetchCodeButton.setOnClickListener(v -> CaptchaResultHandler.launchCaptchaVerify(this, CaptchaResultHandler.CAPTCHA_TYPE_LOGIN));

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit state is recomputed whenever either field changes, and it requires a
                // non-empty phone field at that moment.
                actionButton.setEnabled(s.length() > 0 && phoneEdit.getText().length() > 0);
            }
        });

        // The screen closes only in the refresh callback, so the user info is reloaded before
        // returning. On failure, the server message is shown and the screen stays open.
        actionButton.setOnClickListener(v -> LoaderProvider.getInstance().getAuthLoader()
                .modifyPhone(phoneEdit.getText().toString(), codeEdit.getText().toString())
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject data) {
                        ServiceManager.getService(AccountService.class).refreshUserInfo(userInfo -> finish());
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                }));
        countdownPresenter = new CountDownPresenter();
        countdownPresenter.attachView(this);
    }

    @Override
    public void onTokenReceived(String sign) {
        // Disabled before the request so repeated taps cannot send twice. A failure re-enables it,
        // and on success the countdown takes over.
        fetchCodeButton.setEnabled(false);
        LoaderProvider.getInstance().getAuthLoader().sendCaptcha(phoneEdit.getText().toString(), sign).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject data) {
                ToastUtils.show(ResourceUtils.getString(R.string.login_fetch_sms_code_success));
                // A 60-second countdown with a 500 ms tick interval.
                countdownPresenter.startCountDown(60000L, 500L);
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.show(msg);
                fetchCodeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onTick(long elapsed, long leftMillis) {
        // Disabled again on every tick, because the phone watcher can re-enable the button while
        // the countdown runs.
        fetchCodeButton.setEnabled(false);
        // Integer division truncates: 59 999 ms left shows "59 s", and 999 ms left shows "0 s".
        fetchCodeButton.setText(leftMillis / 1000L + " s");
    }

    @Override
    public void onComplete() {
        // Restores the fetch label and allows another request.
        fetchCodeButton.setEnabled(true);
        fetchCodeButton.setText(ResourceUtils.getString(R.string.login_fetch_sms_code));
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Releases the presenter attached in initData.
        countdownPresenter.release();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate to suppress the entry animation. finish does the same for the
        // exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit animation is replaced with none.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        closeButton = findViewById(R.id.close);
        tipText = findViewById(R.id.tip_content);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        fetchCodeButton = findViewById(R.id.fetch_code);
        actionButton = findViewById(R.id.action);
    }
}
