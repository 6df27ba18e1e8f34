package com.elsazo.luckycup.module.settings.aboutus.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * logout is called only after the user confirms the logout dialog.
 */
public interface IAboutUsPresenter extends BasePresenter {

    void logout();
}
