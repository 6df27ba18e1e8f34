/*
 * Shows the user's lucky coin balance, the daily sign-in reward and a sign-in button whose state
 * lives in preferences under a key built from today's date. A tap on the button sends the day-sign
 * request, and SignInCallback then calls signIn. signIn records the sign-in, shows a toast,
 * refreshes the button shortly after and reloads the user info to update the balance. The
 * presenter is attached and loaded in initListeners, and its result arrives through showRule,
 * which fills the reward text. The coin area opens the coin detail route.
 */
package com.elsazo.luckycup.module.member.cointask;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.member.cointask.contract.CoinTaskPresenter;
import com.elsazo.luckycup.module.member.cointask.contract.CoinTaskPresenterImpl;
import com.elsazo.luckycup.module.member.cointask.contract.CoinTaskView;
import com.elsazo.luckycup.module.member.cointask.model.RuleItem;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

public class LuckyCoinIndexActivity extends BaseTitleActivity implements CoinTaskView {

    private View coinLayout;

    private TextView coinCountText;

    private TextView dayRuleDescText;

    private TextView daySignButton;

    private CoinTaskPresenter presenter;

    /**
     * Package-private so SignInCallback can call it once the request ends well. The flag is saved
     * before the delayed refresh, so updateSignState finds it set and shows the signed-in state.
     */
    final void signIn() {
        // The key ends with today's date string, so on a new day the key is new, reads as false
        // and the button turns active again.
        ServiceManager.getService(PreferenceService.class).saveProperty("daySign" + DateUtils.getToday(), true);
        postToMainDelayed(this::updateSignState, 200L);
        ToastUtils.show("签到成功");
        // The balance comes from the refreshed user info passed to the callback, not from any
        // cached copy, so it matches the account service after the sign-in.
        ServiceManager.getService(AccountService.class).refreshUserInfo(userInfo -> coinCountText.setText(String.valueOf(userInfo.getCustomerPoint())));
    }

    /**
     * The button state depends only on the stored flag. When signed in, the button shows the fixed
     * hex background and 已签到 and is disabled so it can't be tapped again that day. Otherwise it
     * shows the red 去签到 state and is enabled.
     */
    private void updateSignState() {
        if (ServiceManager.getService(PreferenceService.class).getProperty("daySign" + DateUtils.getToday(), false)) {
            daySignButton.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), Color.parseColor("#F8B3B8")));
            daySignButton.setText("已签到");
            daySignButton.setEnabled(false);
        } else {
            daySignButton.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
            daySignButton.setText("去签到");
            daySignButton.setEnabled(true);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("我的幸运币");

        // getUserInfo may return null, and then the balance text is left untouched. This method
        // uses views bound in initView, so those must already be set.
        UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
        if (userInfo != null) {
            coinCountText.setText(String.valueOf(userInfo.getCustomerPoint()));
        }

        updateSignState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_task;
    }

    @Override
    protected void initData() {
        super.initData();
        coinLayout.setOnClickListener(v -> AppRouter.routeUrl("/magicshop/coindetail"));
        // Each tap builds a new SignInCallback, which keeps a reference to this activity until the
        // request finishes.
        daySignButton.setOnClickListener(v -> LoaderProvider.getInstance().getAuthLoader().daySign().subscribe(new SignInCallback(this)));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The view is attached before loadData so the result can reach showRule.
        presenter = new CoinTaskPresenterImpl();
        presenter.attachView(this);

        presenter.loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        coinLayout = findViewById(R.id.coin_layout);
        coinCountText = findViewById(R.id.coin_count);
        dayRuleDescText = findViewById(R.id.day_sign_rule_desc);
        daySignButton = findViewById(R.id.day_sign);
        // titleLayout comes from the base class and may be null, hence the check. When it is
        // present, its background is made transparent.
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        }
    }

    @Override
    public void showRule(RuleItem ruleItem) {
        // The rule value gets a leading plus; for example, a value of 5 shows as +5幸运币.
        dayRuleDescText.setText(String.format("+%s幸运币", ruleItem.getRuleValue()));
        AppLogger.debug("签到奖励： %s", ruleItem.getRuleValue());
    }
}
