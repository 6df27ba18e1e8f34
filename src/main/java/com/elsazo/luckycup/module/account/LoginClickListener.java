/*
 * Runs a click action only for a signed-in user. Otherwise it starts login with a
 * LoginViewListener that carries this listener and the clicked view, so success replays the click.
 */
package com.elsazo.luckycup.module.account;

import android.view.View;

import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.service.ServiceManager;

/**
 * 未登录时先触发登录，登录成功后再执行点击
 */
public abstract class LoginClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        if (ServiceManager.getService(AccountService.class).isLogin()) {

            onAuthorizedClick(v);
        } else {

            ServiceManager.getService(AccountService.class).login(new LoginViewListener(this, v));
        }
    }

    public abstract void onAuthorizedClick(View v);

    /**
     * Hook run just before the replayed click; it does nothing unless overridden.
     */
    protected void onLoginComplete() {}

    public void onLoggedIn(View view, UserInfo userInfo) {

        onLoginComplete();
        onAuthorizedClick(view);
    }
}
