/*
 * Builds the item list for the "mine" screen and pushes it to a MineListView. start requests the
 * banner ads, then builds either the logged-in list or the guest list, depending on whether
 * AccountService reports a login. The logged-in list is user info, belongings, the banner, the
 * coffee calendar and the settings rows; the guest list drops the calendar. showDate fetches one
 * month of coffee calendar data and asks the view to redraw. bannerItem and calendarItem are
 * shared between these paths, and mineView is nullable so that results arriving after release are
 * dropped.
 */
package com.elsazo.luckycup.module.main.contract

import com.elsazo.luckycup.AppEnvironment
import com.elsazo.luckycup.R
import com.elsazo.mxbase.permission.PermissionHelper
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.coffeecalendar.CoffeeCalendarService
import com.elsazo.luckycup.module.common.ads.AdInfo
import com.elsazo.luckycup.module.common.ads.AdPlaceRequest
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationCallbackRegistry
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.main.fragment.mine.model.CoffeeCalendarItem
import com.elsazo.luckycup.module.main.fragment.mine.model.MineBannerItem
import com.elsazo.luckycup.module.main.fragment.mine.model.NoUserItem
import com.elsazo.luckycup.module.main.fragment.mine.model.SettingItem
import com.elsazo.luckycup.module.main.fragment.mine.model.UserBelongingItem
import com.elsazo.luckycup.module.main.fragment.mine.model.UserInfoItem
import com.elsazo.luckycup.module.main.fragment.mine.model.VersionItem
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 我的页面管理
 */
class MinePresenter : IMinePresenter {

    /**
     * Set only when the attached view is a MineListView and cleared in release(), so callbacks
     * that arrive later do nothing.
     */
    private var mineView: MineListView? = null
    /**
     * Filled only by the ad callback in loadBanner, and read when a list is built, so the banner
     * appears only if ads had arrived by then.
     */
    private var bannerItem: MineBannerItem? = null
    /**
     * One instance is reused, so the seedDate written by showDate stays on the item already in the
     * list and refreshList can redraw it.
     */
    private val calendarItem = CoffeeCalendarItem()

    /**
     * A view of any other type is ignored, and mineView keeps its previous value.
     */
    override fun attachView(view: BaseView) {
        if (view is MineListView) {
            mineView = view
        }
    }

    override fun start() {
        // The banner request goes first because both list builders read bannerItem right away.
        loadBanner()

        val isLogin = ServiceManager.getService(AccountService::class.java).isLogin
        if (isLogin) {
            loadLoggedInItems()
        } else {
            loadGuestItems()
        }
    }

    /**
     * The query runs from the 1st of the date's month at midnight to the 1st of the next month at
     * midnight. For example, a date on the 15th at 14:20 gives a start on the 1st at 00:00:00.000
     * and an end exactly one month later.
     */
    override fun showDate(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val startDate = calendar.time
        // Calendar.add carries into the year, so a December date gives an end date in January of
        // the next year.
        calendar.add(Calendar.MONTH, 1)
        val endDate = calendar.time

        ServiceManager.getService(CoffeeCalendarService::class.java).requestData(startDate, endDate, object : CoffeeCalendarService.CoffeeCalendarCallback {
            override fun onSuccess() {
                // Success stores the original date, not the month start. Failures only show a
                // toast, and only in debuggable builds.
                calendarItem.seedDate = date
                mineView?.refreshList()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                if (AppEnvironment.getInstance().isDebuggable) {
                    ToastUtils.show(errorMessage)
                }
            }
        })
    }

    override fun release() {
        mineView = null
    }

    private fun loadBanner() {
        // Stays empty when fine location permission is not granted. loadAds receives whatever
        // value it holds at the moment of the call.
        var cityId = ""

        if (PermissionHelper.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
            ServiceManager.getService(LocationService::class.java).getLocation(object : LocationCallback {
                override fun onLocation(location: Location) {
                    cityId = location.areaId
                }

                // The callback adds itself to LocationCallbackRegistry while active and removes
                // itself when inactive.
                override fun onActive() {
                    LocationCallbackRegistry.register(this)
                }

                override fun onInactive() {
                    LocationCallbackRegistry.unregister(this)
                }
            })
        }

        LoaderProvider.getInstance().adLoader.loadAds(cityId, "AppMineBanner").subscribe(object : AdPlaceRequest("AppMineBanner") {
            override fun onAdsLoaded(ads: MutableList<AdInfo>?) {
                // A null or empty result returns early, so any bannerItem set by an earlier load
                // is kept.
                if (ads.isNullOrEmpty()) return
                bannerItem = MineBannerItem()
                bannerItem?.bannerList = ads
            }
        })
    }

    private fun loadLoggedInItems() {
        val userInfo = ServiceManager.getService(AccountService::class.java).userInfo
        // The order of the adds is the display order.
        val items = ArrayList<IItem>().apply {
            add(UserInfoItem(userInfo))

            add(UserBelongingItem().apply {
                isLogin = true
                coinCount = userInfo.customerPoint
                // Defaults to 0 when the preference is absent. The stored value is expected to be
                // an Int.
                couponCount = ServiceManager.getService(PreferenceService::class.java).getProperty("couponCount", 0)
            })

            bannerItem?.let {
                add(it)
            }

            add(calendarItem)

            addSettingItems(this)
        }
        mineView?.showItems(items)
    }

    private fun loadGuestItems() {
        // Same layout as the logged-in list, minus the user details and the calendar; belongings
        // are shown with isLogin false.
        val items = ArrayList<IItem>().apply {
            add(NoUserItem())

            add(UserBelongingItem().apply {
                isLogin = false
            })

            bannerItem?.let {
                add(it)
            }

            addSettingItems(this)
        }
        mineView?.showItems(items)
    }

    /**
     * Appends in place to the caller's list: four setting rows, then the version row.
     */
    private fun addSettingItems(items:ArrayList<IItem>){
        items.apply {
            add(SettingItem(R.drawable.icon_setting_coupon_exchange, "兑换码", "", "/coupon/exchange", true))
            add(SettingItem(R.drawable.icon_setting_protocol, "协议与政策", "", "/settings/agreements_policies",false))
            add(SettingItem(R.drawable.icon_setting_user_server, "关于我们", "", "/settings/about",true))
            add(SettingItem(R.drawable.icon_setting_contact, "招商加盟电话", "400-123-4567", "/telephone/call?phone=4001234567",false))
            add(VersionItem())
        }
    }
}
