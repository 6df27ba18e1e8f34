/*
 * Builds the fixed rows of the about-us settings screen and forwards logout to AccountService,
 * reporting both to an attached AboutUsView.
 */
package com.elsazo.luckycup.module.settings.aboutus.contract

import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.settings.model.AccountLogoutItem
import com.elsazo.luckycup.module.settings.model.SettingsItem
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.AppUtils
import com.elsazo.service.ServiceManager

class AboutUsPresenter : IAboutUsPresenter{

    private var view: AboutUsView? = null

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is AboutUsView) {
            view = iBaseView
        }
    }

    override fun logout() {
        // The view hears about logout only through the onLogout callback.
        ServiceManager.getService(AccountService::class.java).logout(object : AccountService.LogoutCallback {
            override fun onLogout() {
                view?.onLogoutSuccess()
            }
        })
    }

    override fun start() {
        // Three SettingsItem rows keyed by type strings come first, then the logout row; only the
        // update row carries a fourth value, the version label.
        val list = mutableListOf<IItem>()
        list.add(SettingsItem("账号管理", "", "settings_type_account_manager"))
        list.add(SettingsItem("给我评分", "", "settings_type_go_score"))
        list.add(SettingsItem("版本更新", "", "settings_type_app_update", getVersionName()))
        list.add(AccountLogoutItem())
        view?.showItems(list)
    }

    /**
     * Adds a prefix to the app version, so "1.2.0" becomes "v_1.2.0".
     */
    private fun getVersionName() : String {
        return String.format("v_%s", AppUtils.getVersionName())
    }

}
