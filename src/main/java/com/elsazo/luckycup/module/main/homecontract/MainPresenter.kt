/*
 * Runs the main tab screen's startup: it shows four tabs, then either asks the view to show a
 * protocol update or checks for an app update. Only when no app update is available does it
 * request the popup ad for the current area. Logged-in users go through the stored protocolUpdate
 * flag first; logged-out users go straight to the version check. All results reach the HomeView
 * through a nullable field, so nothing is shown after release.
 */
package com.elsazo.luckycup.module.main.homecontract

import android.Manifest
import com.elsazo.luckycup.R
import com.elsazo.mxbase.permission.PermissionHelper
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.common.ads.AdInfo
import com.elsazo.luckycup.module.common.ads.AdPlaceRequest
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.main.tab.TabModel
import com.elsazo.luckycup.module.update.UpdateService
import com.elsazo.luckycup.module.update.VersionUpdateModel
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager

/**
 * 主界面presenter
 */
class MainPresenter : HomePresenter {

    private var view: HomeView? = null

    /**
     * An available update takes the place of the home refresh, because the popup ad is requested
     * only from onNoUpdate; a null update model shows nothing.
     */
    override fun loadHomeData() {
        ServiceManager.getService(UpdateService::class.java)
                .checkVersion(object : UpdateService.UpdateCallback {
                    override fun onUpdateAvailable(update: VersionUpdateModel?) {
                        update?.let {
                            view?.showVersionUpdate(it)
                        }
                    }

                    override fun onNoUpdate() {
                        refreshHomeData()
                    }
                })
    }

    override fun refreshHomeData() {
        // Without fine location permission no popup ad is requested, since the ad query takes the
        // areaId of the located position.
        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ServiceManager.getService(LocationService::class.java)
                    .getLocation(object : LocationCallback {
                        override fun onLocation(location: Location) {
                            // 更新广告
                            LoaderProvider.getInstance()
                                    .adLoader
                                    .loadAds(location.areaId, "AppIndexPopup")
                                    .subscribe(object : AdPlaceRequest("AppIndexPopup") {
                                        override fun onAdsLoaded(adList: MutableList<AdInfo>?) {
                                            // Only the first ad in the list is shown as the popup.
                                            if (adList != null && adList.isNotEmpty()) {
                                                view?.showAd(adList[0])
                                            }
                                        }

                                    })
                        }

                    })
        }
    }

    private fun checkProtocolUpdate() {
        // When the stored protocolUpdate flag is true, loading stops and the view shows the
        // protocol update.
        val needUpdate = ServiceManager.getService(PreferenceService::class.java).getProperty("protocolUpdate", false)
        if (needUpdate) {
            view?.showProtocolUpdate()
        } else {
            loadHomeData()
        }
    }

    override fun release() {
        view = null
    }

    /**
     * A view of any other type is ignored, and the previously attached view is kept.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is HomeView)
            view = baseView
    }

    /**
     * Tabs are shown before any check, so they appear whichever branch follows. For a logged-in
     * user, a false flag here leads to checkProtocolUpdate, which reads the flag again and then
     * calls loadHomeData.
     */
    override fun start() {
        view?.showTabs(getTabList())
        val accountService = ServiceManager.getService(AccountService::class.java)
        if (accountService.isLogin) {
            val needUpdate = ServiceManager.getService(PreferenceService::class.java).getProperty("protocolUpdate", false)
            if (needUpdate) {
                view?.showProtocolUpdate()
            } else {
                checkProtocolUpdate()
            }
        } else {
            loadHomeData()
        }
    }

    /**
     * Returns a new list on each call, in display order home, menu, orders, mine, with positions 1
     * to 4; each tab gets a selected and an unselected drawable and false as its last argument.
     */
    fun getTabList(): List<TabModel> {
        val tabList = mutableListOf<TabModel>()
        val home = TabModel("tab_home", 1, "首页", R.drawable.tab_home_select, R.drawable.tab_home_unselect, false)
        val menu = TabModel("tab_menu", 2, "点餐", R.drawable.tab_menu_select, R.drawable.tab_menu_unselect, false)
        val orders = TabModel("tab_member", 3, "订单", R.drawable.tab_member_select, R.drawable.tab_member_unselect, false)
        val mine = TabModel("tab_mine", 4, "我的", R.drawable.tab_mine_select, R.drawable.tab_mine_unselect, false)
        tabList.add(home)
        tabList.add(menu)
        tabList.add(orders)
        tabList.add(mine)
        return tabList
    }
}
