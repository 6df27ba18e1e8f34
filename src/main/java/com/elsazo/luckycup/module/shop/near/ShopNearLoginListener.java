/*
 * Receives login events for ShopNearFragment. It passes a successful login straight to the
 * fragment. Failure and logout go to the shared LoginListeners helpers, with this listener as the
 * source.
 */
package com.elsazo.luckycup.module.shop.near;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.model.UserInfo;

public final class ShopNearLoginListener implements AccountService.LoginListener {

    /**
     * Held for the listener's whole life, so the fragment stays reachable while the listener is
     * registered.
     */
    private final ShopNearFragment fragment;

    public ShopNearLoginListener(ShopNearFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LoginListeners.notifyLoginFailed(this, code, msg);
    }

    @Override
    public final void onLoginSuccess(UserInfo userInfo) {
        fragment.onLoginSuccess(userInfo);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }

}
