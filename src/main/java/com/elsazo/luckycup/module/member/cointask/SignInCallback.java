/*
 * Handles the result of the daily sign-in request for LuckyCoinIndexActivity. Successful data, and
 * one failure code, lead to the activity's signIn. Any other failure falls through to
 * ApiObserver's own onFailure.
 */
package com.elsazo.luckycup.module.member.cointask;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.network.base.ApiObserver;

class SignInCallback extends ApiObserver {

    /**
     * The activity whose signIn runs when the request is accepted.
     */
    final LuckyCoinIndexActivity activity;

    SignInCallback(LuckyCoinIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onObjectData(@NonNull JSONObject data) {
        activity.signIn();
    }

    @Override
    protected void onFailure(int code, String msg) {
        // code 5020 is handled like a successful sign-in
        if (code == 5020) {
            activity.signIn();
        } else {
            super.onFailure(code, msg);
        }
    }
}
