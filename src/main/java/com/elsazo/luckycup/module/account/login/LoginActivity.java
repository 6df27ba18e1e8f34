/*
 * Runs the login screen, offering SMS-code login and third-party login, both gated by an agreement
 * checkbox. For SMS, the fetch-code button launches a captcha check. Its onTokenReceived callback
 * asks the login presenter to send a code, and onSmsCodeSent starts a 60-second countdown that
 * drives onTick and onComplete. Submitting phone and code calls loginWithSmsCode, and success
 * hands off to LoginHelper.bind. Third-party login goes through ThirdLoginPresenter, which may
 * route to BindPhoneActivity; a successful login or binding ends in loginPresenter.completeLogin.
 * The three presenters are created in initListeners and released in onBeforeDestroy.
 */
package com.elsazo.luckycup.module.account.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.LinkTextView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.base.widget.LoadingListener;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.bind.BindPhoneActivity;
import com.elsazo.luckycup.module.account.bind.BindResultListener;
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginPresenter;
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginPresenterImpl;
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginView;
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.luckycup.module.account.login.contract.LoginHelper;
import com.elsazo.luckycup.module.account.login.contract.LoginPresenter;
import com.elsazo.luckycup.module.account.login.contract.BindPresenterImpl;
import com.elsazo.luckycup.module.account.login.contract.LoginView;
import com.elsazo.luckycup.module.common.countdown.CountDownListener;
import com.elsazo.luckycup.module.common.countdown.CountDownPresenter;
import com.elsazo.luckycup.module.common.countdown.ICountDownPresenter;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.webview.handler.CaptchaResultHandler;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

public class LoginActivity extends BaseActivity implements LoginView, BindResultListener, ThirdLoginView,
        CountDownListener, LoadingListener, CaptchaResultHandler.CaptchaVerifyListener {

    private LoadingFrame loadingFrame;
    private View closeButton;
    private EditText phoneInput;
    private ImageView phoneClearButton;
    private EditText codeInput;
    private ImageView codeClearButton;
    private TextView fetchCodeButton;
    private TextView loginButton;
    private ImageView agreementCheck;
    private LinkTextView protocolText;
    private ImageView wechatButton;
    private ImageView alipayButton;

    /**
     * The field types are interfaces; initListeners assigns BindPresenterImpl,
     * ThirdLoginPresenterImpl and CountDownPresenter, and attaches each to this activity as its
     * view.
     */
    private LoginPresenter loginPresenter;
    private ThirdLoginPresenter thirdLoginPresenter;
    private ICountDownPresenter countdownPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0, 0 before super.onCreate turns off the enter transition, so the page appears
        // without animation; finish pairs this with a bottom-out exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        loadingFrame = findViewById(R.id.loadingFrame);
        closeButton = findViewById(R.id.page_close);
        phoneInput = findViewById(R.id.login_phone_number);
        phoneClearButton = findViewById(R.id.login_phone_number_clear);
        codeInput = findViewById(R.id.login_phone_code);
        codeClearButton = findViewById(R.id.login_phone_code_clear);
        fetchCodeButton = findViewById(R.id.login_fetch_sms_code);
        loginButton = findViewById(R.id.login_action);
        agreementCheck = findViewById(R.id.select);
        protocolText = findViewById(R.id.login_protocol);
        wechatButton = findViewById(R.id.login_wechat_action);
        alipayButton = findViewById(R.id.login_alipay_action);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the bottom-out animation replaces the default exit
        // transition.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void initData() {
        super.initData();
        // Closing reports a cancelled login to AccountService with code -1 before finishing;
        // onBackPressed does the same, so both ways out end the pending login with a failure.
        closeButton.setOnClickListener(v -> {
            ServiceManager.getService(AccountService.class).notifyLoginFailed(-1, "取消登录");
            finish();
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here the clear button follows only whether the field has text, regardless of
                // focus; the focus listener below hides it when focus leaves.
                phoneClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Exactly 11 characters enables fetching a code, so 10 or 12 leave it disabled;
                // the text color is then chosen from the resulting enabled state.
                fetchCodeButton.setEnabled(s.length() == 11);
                if (fetchCodeButton.isEnabled()) {
                    fetchCodeButton.setTextColor(ColorUtils.getColor(R.color.red));
                } else {
                    fetchCodeButton.setTextColor(ColorUtils.getColor(R.color.red_disable));
                }
                // Login needs both an 11-character phone and a 6-character code, so phone 11 with
                // code 5 stays disabled; the code watcher repeats this check so that either field
                // can complete the pair.
                loginButton.setEnabled(phoneInput.getText().length() == 11
                        && codeInput.getText().length() == 6);
            }
        });

        // Shows the clear button only when the field has both focus and text; losing focus always
        // hides it.
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && phoneInput.getText().length() > 0) {
                phoneClearButton.setVisibility(View.VISIBLE);
            } else {
                phoneClearButton.setVisibility(View.GONE);
            }
        });

        // Setting empty text fires afterTextChanged, which hides the clear button and disables the
        // fetch and login buttons.
        phoneClearButton.setOnClickListener(v -> phoneInput.setText(""));

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                codeClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                loginButton.setEnabled(phoneInput.getText().length() == 11
                        && codeInput.getText().length() == 6);
            }
        });
        codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && codeInput.getText().length() > 0) {
                codeClearButton.setVisibility(View.VISIBLE);
            } else {
                codeClearButton.setVisibility(View.GONE);
            }
        });
        codeClearButton.setOnClickListener(v -> codeInput.setText(""));

        // Debounced so rapid taps launch a single captcha; the captcha result arrives in
        // onTokenReceived, which sends the SMS code.
        fetchCodeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                // The selected state of agreementCheck serves as the agreement box; the fetch,
                // login, WeChat and Alipay handlers each check it first and show this toast
                // instead of proceeding.
                if (!agreementCheck.isSelected()) {
                    ToastUtils.show("请阅读并同意“示例应用用户服务协议”和“示例应用个人信息保护政策”");
                } else {
                    CaptchaResultHandler.launchCaptchaVerify(LoginActivity.this, CaptchaResultHandler.CAPTCHA_TYPE_LOGIN);
                }
            }
        });
        // Toggles the selected state; the protocol text's click reuses this toggle through
        // performClick.
        agreementCheck.setOnClickListener(v -> agreementCheck.setSelected(!v.isSelected()));
        protocolText.setOnClickListener(v -> agreementCheck.performClick());

        loginButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                if (!agreementCheck.isSelected()) {
                    ToastUtils.show("请阅读并同意“示例应用用户服务协议”和“示例应用个人信息保护政策”");
                    return;
                }
                // Disabling the button after sending the request prevents a second submit;
                // showToast re-enables it.
                loginPresenter.loginWithSmsCode(phoneInput.getText().toString(), codeInput.getText().toString());
                loginButton.setEnabled(false);
            }
        });
        protocolText.setClickLinkListener((v, url) -> AppRouter.routeUrl(url));
        // 1: WeChat login, 3: Alipay login
        wechatButton.setOnClickListener(v -> {
            if (!agreementCheck.isSelected()) {
                ToastUtils.show("请阅读并同意“示例应用用户服务协议”和“示例应用个人信息保护政策”");
                return;
            }
            thirdLoginPresenter.requestThirdLogin(1);
        });
        alipayButton.setOnClickListener(v -> {
            if (!agreementCheck.isSelected()) {
                ToastUtils.show("请阅读并同意“示例应用用户服务协议”和“示例应用个人信息保护政策”");
                return;
            }
            thirdLoginPresenter.requestThirdLogin(3);
        });
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Both page addresses go through ServerUrls.rewriteApiHost before being attached as links.
        protocolText.setLinkText(ResourceUtils.getString(R.string.link_protocol),
                ServerUrls.rewriteApiHost("https://app.example/agreement.html"),
                ServerUrls.rewriteApiHost("https://app.example/policy.html"));
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Releases each presenter created in initListeners.
        loginPresenter.release();
        thirdLoginPresenter.release();
        countdownPresenter.release();
    }

    @Override
    public void onComplete() {
        // Called when the countdown ends; restores the text, color, centered gravity and zero
        // padding that onTick changed.
        fetchCodeButton.setEnabled(true);
        fetchCodeButton.setGravity(Gravity.CENTER);
        fetchCodeButton.setPadding(0, 0, 0, 0);
        fetchCodeButton.setText(ResourceUtils.getString(R.string.login_fetch_sms_code));
        fetchCodeButton.setTextColor(ColorUtils.getColor(R.color.red));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Lambdas set in initData read these fields only when clicked, so assigning them here is
        // enough for those handlers.
        loginPresenter = new BindPresenterImpl();
        loginPresenter.attachView(this);
        thirdLoginPresenter = new ThirdLoginPresenterImpl();
        thirdLoginPresenter.attachView(this);
        countdownPresenter = new CountDownPresenter();
        countdownPresenter.attachView(this);
    }

    @Override
    public void showLoading(String text) {
        loadingFrame.setLoadingText(text);
        loadingFrame.showDarkLoading();
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        ToastUtils.show(msg);
        fetchCodeButton.setEnabled(true);
    }

    @Override
    public void onLoginSuccess() {
        // A successful SMS login continues in LoginHelper.bind with this activity.
        LoginHelper.bind(this);
    }

    @Override
    public void onSmsCodeSent() {
        ToastUtils.show(ResourceUtils.getString(R.string.login_fetch_sms_code_success));
        // Counts down 60000 ms with 500 ms ticks, so onTick fires about twice per displayed second
        // before onComplete.
        countdownPresenter.startCountDown(60000L, 500L);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showToast(int code, String msg) {
        ToastUtils.show(msg);
        // Re-enables login after a failed submit and hides any loading overlay.
        loginButton.setEnabled(true);
        loadingFrame.hide();
    }

    @Override
    public void onTick(long millis, long remainingMillis) {
        fetchCodeButton.setEnabled(false);
        fetchCodeButton.setTextColor(ColorUtils.getColor(R.color.red));
        fetchCodeButton.setPadding(0, 0, DimenUtils.dp2px(12), 0);
        // Integer division truncates, so 59500 ms remaining shows 59 s and 999 ms shows 0 s; the
        // 12 dp right padding is undone in onComplete.
        fetchCodeButton.setText(remainingMillis / 1000L + " s");
    }

    @Override
    public void onThirdLoginSuccess() {
        // Both a direct third-party success and a successful phone binding end here, finishing the
        // login through the login presenter and hiding the loading overlay.
        loginPresenter.completeLogin();
        loadingFrame.hide();
    }

    @Override
    public void onAccessTokenReceived(@NonNull String result) {
        // Receiving an access token also completes the login through the login presenter, but
        // leaves the loading overlay as it is.
        loginPresenter.completeLogin();
    }

    @Override
    public void showBindPhone(@NonNull ThirdUserInfo info) {
        // Passes this activity as the BindResultListener, so the outcome comes back in
        // onBindResult.
        BindPhoneActivity.start(this, info, this);
    }

    @Override
    public void onBindResult(boolean success) {
        // Success reuses onThirdLoginSuccess; failure hides loading and shows the login-failed
        // toast.
        if (success) {
            onThirdLoginSuccess();
        } else {
            hideLoading();
            ToastUtils.show(R.string.login_failed);
        }
    }

    @Override
    public void onTokenReceived(String sign) {
        // The captcha result sign is sent along with the current phone text, and the fetch button
        // stays disabled until the countdown ends or a failure re-enables it.
        loginPresenter.sendSmsCode(phoneInput.getText().toString(), sign);
        fetchCodeButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Reports the cancellation before super.onBackPressed closes the page.
        ServiceManager.getService(AccountService.class).notifyLoginFailed(-1, "取消登录");
        super.onBackPressed();
    }
}
