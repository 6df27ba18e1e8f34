/*
 * Adapts a pending LoginClickListener click to AccountService.LoginListener. Success calls
 * onLoggedIn with the stored view so the click is replayed, while failure and logout go to the
 * static LoginListeners hooks.
 */
package com.elsazo.luckycup.module.account;

import android.view.View;

import com.elsazo.luckycup.module.model.UserInfo;

public final class LoginViewListener implements AccountService.LoginListener {
    private final LoginClickListener listener;
    private final View view;

    public LoginViewListener(LoginClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LoginListeners.notifyLoginFailed(this, code, msg);
    }

    @Override
    public final void onLoginSuccess(UserInfo userInfo) {
        listener.onLoggedIn(view, userInfo);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }
}
