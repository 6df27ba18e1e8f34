/*
 * View contract, extending BaseView, that is given a non-null ThirdUserInfo through onBindInfo.
 */
package com.elsazo.luckycup.module.account.bind;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.mxbase.mvp.BaseView;

public interface ThirdBindCallback extends BaseView {
    void onBindInfo(@NonNull ThirdUserInfo userInfo);
}
