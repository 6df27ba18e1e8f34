/*
 * Picks the splash screen's next step: without privacy agreement the protocol dialog is shown,
 * otherwise the view is sent home with argument 0.
 */
package com.elsazo.luckycup.module.splash.contract

import com.elsazo.luckycup.module.common.service.PrivacyService
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager

class SplashPresenterImpl: SplashPresenter {
    private var view: SplashView? = null
    /**
     * Views of other types are ignored, leaving view null so start shows nothing.
     */
    override fun attachView(view: BaseView) {
        if (view is SplashView) {
            this.view = view
        }
    }

    override fun release() {
        this.view = null
    }

    override fun start() {
        if (!ServiceManager.getService(PrivacyService::class.java).isAgreePrivacy) {
            view?.showProtocolDialog()
        } else {
            view?.goHome(0)
        }
    }

}
