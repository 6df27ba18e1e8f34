/*
 * Loads the coupon list chosen by page in pages of pageSize, with an ad banner prepended for page
 * 0. showPage resets to the first page index and replaces the list, loadMore asks for the next
 * index and appends, and reload repeats showPage for the current page. The banner is fetched
 * separately into one BannerItem that later loads reuse. Every result goes through the attached
 * CouponPageView and is dropped once release clears it.
 */
package com.elsazo.luckycup.module.coupon.mine.coupons

import android.Manifest
import com.elsazo.mxbase.permission.PermissionHelper
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.common.ads.AdInfo
import com.elsazo.luckycup.module.common.ads.AdPlaceRequest
import com.elsazo.luckycup.module.coupon.mine.model.BannerItem
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.order.model.Coupon
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager

open class CouponListPresenter : CouponPresenter {

    private var view: CouponPageView? = null
    /**
     * List selector passed to getCoupons and to each CouponItem; 0 is the only value that gets a
     * banner.
     */
    private var page = 0
    /**
     * 1-based page number within that list, reset to 1 by showPage and advanced by loadMore.
     */
    private var pageIndex = 1
    private var pageSize = 10
    /**
     * Kept across loads, so a banner fetched earlier is still prepended by a later showPage(0).
     */
    private var bannerItem = BannerItem()

    override fun release() {
        view = null
    }

    override fun attachView(v: BaseView) {
        if (v is CouponPageView) {
            view = v
        }
    }

    override fun showPage(page: Int) {
        this.page = page
        this.pageIndex = 1
        if (page == 0) {
            // Only page 0 requests a banner; other pages never change bannerItem.
            loadBanner()
        }
        LoaderProvider.getInstance()
            .couponLoader
            .getCoupons(page, pageIndex, pageSize)
            .subscribe(object : CouponPageList() {
                override fun onCouponsLoaded(coupons: MutableList<Coupon>) {
                    val list = java.util.ArrayList<IItem>()
                    // The banner goes first only when its list is non-empty.
                    if (page == 0 && !bannerItem.bannerList.isNullOrEmpty()) {
                        list.add(bannerItem)
                    }
                    for (coupon in coupons) {
                        list.add(CouponItem(coupon, page))
                    }
                    view?.setCoupons(list)
                }

                // On page 0 a banner alone still counts as content: the list shows just the banner
                // plus the end marker instead of the empty state.
                override fun onFirstPageEmpty() {
                    if (page == 0) {
                        if (bannerItem.bannerList.isNullOrEmpty()) {
                            view?.showEmpty()
                        } else {
                            val list = java.util.ArrayList<IItem>()
                            if (!bannerItem.bannerList.isNullOrEmpty()) {
                                list.add(bannerItem)
                            }
                            view?.setCoupons(list)
                            view?.showListEnd()
                        }
                    } else {
                        view?.showEmpty()
                    }
                }

                override fun onNoMorePages() {
                    view?.showListEnd()
                }

                override fun onFailure(code: Int, message: String?) {
                    view?.showError(code, message)
                }
            })
    }

    override fun reload() {
        showPage(page)
    }

    override fun loadMore() {

        // Incremented before the request, so the first loadMore after showPage asks for index 2.
        pageIndex++
        LoaderProvider.getInstance()
            .couponLoader
            .getCoupons(page, pageIndex, pageSize)
            .subscribe(object : CouponPageList() {
                override fun onCouponsLoaded(coupons: MutableList<Coupon>) {
                    val list = java.util.ArrayList<IItem>()
                    for (coupon in coupons) {
                        list.add(CouponItem(coupon, page))
                    }
                    view?.appendCoupons(list)
                }

                override fun onNoMorePages() {
                    view?.showListEnd()
                }

                // finishLoadMore is sent from onFinish, separately from the data callbacks above.
                override fun onFinish() {
                    view?.finishLoadMore()
                }
            })
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

    private fun loadBanner() {
        var adArea = ""
        // The area id comes from the location service only with fine-location permission;
        // otherwise adArea keeps its initial value.
        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            val locationService = ServiceManager.getService(LocationService::class.java)
            locationService.getLocation {
                adArea = it.areaId
            }
        }

        LoaderProvider.getInstance()
            .adLoader
            .loadAds(adArea, "AppCouponBanner")
            .subscribe(object : AdPlaceRequest("AppCouponBanner") {
                // Fills the shared bannerItem in place and asks the view to refresh rather than
                // rebuilding the list.
                override fun onAdsLoaded(list: MutableList<AdInfo>?) {
                    bannerItem.bannerList = list
                    view?.refreshList()
                }
            })
    }
}
