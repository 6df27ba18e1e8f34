/*
 * Binds a phone number to a third-party login. start places the ThirdUserInfo and a
 * BindResultListener in CacheService, and initContent reads both back, finishing at once if either
 * is absent. Text watchers cap the phone at 11 characters and the code at 6, and enable the
 * buttons from the trimmed text. Fetching a code goes through the presenter, and onSmsCodeSent
 * starts a countdown that drives the fetch button's label. Logging in sends the filled
 * ThirdUserInfo; success shows a dialog whose confirm reports true and closes, while pressing back
 * reports false.
 */
package com.elsazo.luckycup.module.account.bind;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.core.ErrorMessages;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.luckycup.module.account.login.contract.BindPresenterImpl;
import com.elsazo.luckycup.module.account.login.contract.LoginPresenter;
import com.elsazo.luckycup.module.account.login.contract.LoginView;
import com.elsazo.luckycup.module.common.countdown.CountDownListener;
import com.elsazo.luckycup.module.common.countdown.CountDownPresenter;
import com.elsazo.luckycup.module.common.countdown.ICountDownPresenter;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

/**
 * 第三方登录后绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements LoginView, CountDownListener {

    private EditText phoneInput;
    private ImageView phoneClearButton;
    private EditText codeInput;
    private ImageView codeClearButton;
    private TextView fetchCodeButton;
    private TextView loginButton;

    private LoginPresenter presenter;
    private ICountDownPresenter countdown;
    private ThirdUserInfo thirdUserInfo;
    /**
     * Captured from the cached user info and written back into it on each login click.
     */
    private String nickname;
    private BindResultListener bindResultListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_bind;
    }

    @Override
    protected void initContent() {
        super.initContent();
        this.thirdUserInfo = ServiceManager.getService(CacheService.class).getCache("cache_user_info", true);
        this.bindResultListener = ServiceManager.getService(CacheService.class).getCache("bind_result_listener", true);
        // On this path nickname stays null and the page finishes without reporting to any
        // listener.
        if (this.thirdUserInfo == null || bindResultListener == null) {
            finish();
        } else {
            nickname = thirdUserInfo.getNickname();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.page_close).setOnClickListener(v -> onBackPressed());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no op
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                phoneClearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                // Pasting 13 digits sets the first 11; the resulting callback sees length 11 and
                // does not cut again, and the cursor moves to the end.
                if (editable.length() > 11) {
                    phoneInput.setText(editable.toString().substring(0, 11));
                    phoneInput.setSelection(11);
                }
                // Enabling uses trimmed text, so "1380013800 " with a trailing space is 11 raw
                // characters but 10 trimmed, and the button stays disabled. Editing the phone
                // during a countdown can enable the button until the next onTick disables it.
                fetchCodeButton.setEnabled(getPhoneText().length() >= 11);
                loginButton.setEnabled(getCodeText().length() >= 6 && getPhoneText().length() >= 11);
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no op
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                codeClearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                if (editable.length() > 6) {
                    codeInput.setText(editable.toString().substring(0, 6));
                    codeInput.setSelection(6);
                }
                loginButton.setEnabled(getCodeText().length() >= 6 && getPhoneText().length() >= 11);
            }
        });
        // Clearing triggers the watcher, which hides the clear button and disables login.
        phoneClearButton.setOnClickListener(v -> phoneInput.setText(""));
        codeClearButton.setOnClickListener(v -> codeInput.setText(""));
        // The phone is written into the cached user info before the code is requested.
        fetchCodeButton.setOnClickListener(view -> {
            if (thirdUserInfo != null) {
                thirdUserInfo.setMobilePhone(getPhoneText());
            }
            // Fetching a code calls sendSmsCode with an empty code. The onSmsCodeSent reply then
            // starts the countdown.
            presenter.sendSmsCode(getPhoneText(), "");
        });
        loginButton.setOnClickListener(view -> {
            if (thirdUserInfo != null) {
                thirdUserInfo.setMobilePhone(getPhoneText());
                thirdUserInfo.setCaptcha(getCodeText());
                thirdUserInfo.setNickname(nickname);
            }
            presenter.loginWithThirdParty(thirdUserInfo);
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // This activity is the LoginView the presenter is attached to; the views it uses must
        // already be found by initView before initData wires them.
        presenter = new BindPresenterImpl();
        presenter.attachView(this);

        // Ticks and completion arrive here through onTick and onComplete.
        countdown = new CountDownPresenter();
        countdown.attachView(this);
    }

    private String getCodeText() {
        return codeInput.getText().toString().trim();
    }

    private String getPhoneText() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    protected void initView() {
        super.initView();
        phoneInput = findViewById(R.id.login_phone_number);
        phoneClearButton = findViewById(R.id.login_phone_number_clear);
        codeInput = findViewById(R.id.login_phone_code);
        codeClearButton = findViewById(R.id.login_phone_code_clear);
        fetchCodeButton = findViewById(R.id.login_fetch_sms_code);
        loginButton = findViewById(R.id.login_action);
        findViewById(R.id.phone_layout).setBackground(
                DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.white)));
        findViewById(R.id.code_layout).setBackground(
                DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.white)));
    }


    @Override
    public void onSmsCodeSent() {
        // Runs for 60000 ms and ticks every 500 ms; fetching stays disabled until onComplete.
        countdown.startCountDown(60000L, 500L);
        codeInput.requestFocus();
        fetchCodeButton.setEnabled(false);
        ToastUtils.show(R.string.login_fetch_sms_code_success);
    }

    @Override
    public void closePage() {
        // Success is reported before finish; this path does not go through onBackPressed, so only
        // one result is delivered.
        if (bindResultListener != null) {
            bindResultListener.onBindResult(true);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out reports failure. Paths that end in closePage call finish instead, so the
        // listener gets one result.
        if (bindResultListener != null) {
            bindResultListener.onBindResult(false);
        }
        super.onBackPressed();
    }

    @Override
    public void onAccessTokenReceived(@NonNull String token) {
        AccountService accountService = ServiceManager.getService(AccountService.class);
        // Sets the token in memory only, so isLogin turns true at once.
        accountService.setAccessToken(token);
    }

    @Override
    public void showToast(int code, String msg) {
        // msg is ignored; the text shown is looked up from code alone.
        ToastUtils.show(ErrorMessages.getErrorMessage(code));
    }

    @Override
    public void onLoginSuccess() {
        CommonDialog dialog = new CommonDialog(this);
        // Confirming runs closePage; the dialog is not cancelable, so back cannot dismiss it
        // without a result.
        dialog.setDialogContent("", "已登录手机会员账号，历史订单将会合并到会员账号", "",
                "确定", null, this::closePage);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        // The fetch button is re-enabled so the user can retry; code 5021 shows a dedicated string
        // resource instead of msg.
        fetchCodeButton.setEnabled(true);
        if (code == 5021) {
            ToastUtils.show(ResourceUtils.getString(R.string.phone_fetch_code_limit));
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onTick(long totalMillis, long remainingMillis) {
        fetchCodeButton.setEnabled(false);
        // Integer division truncates, e.g. 59500 ms shows "59s" and 500 ms shows "0s".
        fetchCodeButton.setText(remainingMillis / 1000L + "s");
    }

    @Override
    public void onComplete() {
        // Restores the fetch label that onTick replaced with seconds.
        fetchCodeButton.setEnabled(true);
        fetchCodeButton.setText((ResourceUtils.getString(R.string.login_fetch_sms_code)));
    }

    public static void start(Context context, ThirdUserInfo userInfo, BindResultListener listener) {
        // The arguments travel through CacheService rather than the Intent, and initContent reads
        // them back under these same keys.
        ServiceManager.getService(CacheService.class).saveCache("cache_user_info", userInfo);
        ServiceManager.getService(CacheService.class).saveCache("bind_result_listener", listener);
        context.startActivity(new Intent(context, BindPhoneActivity.class));

    }
}
