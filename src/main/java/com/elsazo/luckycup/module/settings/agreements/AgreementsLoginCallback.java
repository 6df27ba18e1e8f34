/*
 * Login listener used when the agreements screen needs a login first. A successful login restarts
 * the collection-page flow through the activity's loadUserBehavior. Login failures and logouts are
 * passed on, together with this listener, to LoginListeners.
 */
package com.elsazo.luckycup.module.settings.agreements;

import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.model.UserInfo;

class AgreementsLoginCallback implements AccountService.LoginListener {

    final AgreementsAndPoliciesActivity activity;

    AgreementsLoginCallback(AgreementsAndPoliciesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        activity.loadUserBehavior();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LoginListeners.notifyLoginFailed(this, code, msg);
    }

    @Override
    public void onLogout() {
        LoginListeners.notifyLogout(this);
    }
}
