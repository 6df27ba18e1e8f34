/*
 * Splash screen that attaches and starts its presenter, then reacts to presenter calls by showing
 * the protocol dialog or by routing home. Whichever dialog button is pressed, the choice is saved
 * in PrivacyService and checkGuide continues the flow. checkGuide shows the guide screen only on
 * first launch, tracked by a preference flag, and otherwise goes home.
 */
package com.elsazo.luckycup.module.splash;

import android.content.Intent;
import android.view.Gravity;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.common.service.PrivacyService;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.splash.contract.SplashPresenter;
import com.elsazo.luckycup.module.splash.contract.SplashPresenterImpl;
import com.elsazo.luckycup.module.splash.contract.SplashView;
import com.elsazo.luckycup.module.splash.dialog.ProtocolAgreeDialog;
import com.elsazo.luckycup.module.splash.guide.GuideActivity;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.service.ServiceManager;

public class SplashActivity extends BaseActivity implements SplashView {

    private SplashPresenter presenter;

    @Override
    public void showProtocolDialog() {
        ProtocolAgreeDialog dialog = new ProtocolAgreeDialog(this);
        dialog.setContentGravity(Gravity.START);
        dialog.setDialogContent("温馨提示",
                ResourceUtils.getString(R.string.protocol_content),
                "不同意", "同意", () -> {
                    // The first callback belongs to the decline button. Declining is recorded as
                    // false but still calls checkGuide, so the app continues either way.
                    ServiceManager.getService(PrivacyService.class).setAgreeStatus(false);
                    checkGuide();
                }, () -> {
                    ServiceManager.getService(PrivacyService.class).setAgreeStatus(true);
                    checkGuide();
                });
        dialog.show();
    }

    @Override
    public void goHome(int delay) {
        postToMainDelayed(() -> {
            AppRouter.routeUrl("/home/index");
            // Finishing after routing removes the splash from the back stack, so pressing back
            // from home does not return here.
            finish();
        }, delay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initListeners() {
        presenter = new SplashPresenterImpl();
        presenter.attachView(this);
        presenter.start();
    }

    public void checkGuide() {
        postToMain(() -> {
            // The flag defaults to false when it was never saved, so the first run opens the guide
            // and stores true, and every later run calls goHome(0).
            if (!ServiceManager.getService(PreferenceService.class).getProperty("showGuidPage", false)) {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                ServiceManager.getService(PreferenceService.class).saveProperty("showGuidPage", true);
                finish();
            } else {
                goHome(0);
            }
        });
    }
}
