/*
 * Drives a map of nearby shops for an attached NearMapView. It turns shop records into AMap
 * markers whose icon depends on shop status, moves the camera to a location, and looks up the
 * user's position through LocationService. The view is set by attachView and cleared by release,
 * and every result reaches it through a safe call, so nothing is drawn before attach or after
 * release. Marker options and camera updates are built here and handed to the view, which applies
 * them.
 */
package com.elsazo.luckycup.module.shop.near.presenter

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.elsazo.luckycup.R
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.luckycup.module.model.ShopInfo
import com.elsazo.luckycup.module.shop.ShopStatusHelper
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.service.ServiceManager

class NearShopPresenterImpl : NearShopPresenter {

    private var view: NearMapView? = null

    override fun release() {
        view = null
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is NearMapView) {
            view = iBaseView
        }
    }

    /**
     * Markers are added in list order; indexOf supplies the index that addMarker uses to flag the
     * first shop.
     */
    override fun showShops(shopList: List<ShopInfo>) {
        shopList.forEach {
            addShopMarker(it, shopList.indexOf(it))
        }
    }

    private fun addShopMarker(shop: ShopInfo, index: Int) {
        // All three branches share position, title, snippet and draggable settings and differ only
        // in icon: NAP_TIME gets the busy icon, OPEN_SOON and PAY_OVERDUE get the closed icon, and
        // any other status gets the normal one.
        val latLng = LatLng(shop.latitude.toDouble(), shop.longitude.toDouble())
        // status 3 is busy, 2 and 4 are shown as closed
        val option = when (ShopStatusHelper.getBasicStatus(shop)) {
            ShopStatusHelper.NAP_TIME -> MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_shop_busy))
                .title(ResourceUtils.ellipsize(shop.storeName, 16, true))
                .snippet(ResourceUtils.ellipsize(shop.address, 16, true))
                .draggable(false)
            ShopStatusHelper.OPEN_SOON, ShopStatusHelper.PAY_OVERDUE ->
                MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_shop_closed))
                    .title(ResourceUtils.ellipsize(shop.storeName, 16, true))
                    .snippet(ResourceUtils.ellipsize(shop.address, 16, true))
                    .draggable(false)
            else -> MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_shop_normal))
                .title(ResourceUtils.ellipsize(shop.storeName, 16, true))
                .snippet(ResourceUtils.ellipsize(shop.address, 16, true))
                .draggable(false)
        }
        // The last argument is true only when the index is 0.
        view?.addMarker(shop, option, index == 0)
    }

    override fun moveToLocation(location: Location?) {
        // A null location leaves the camera where it is.
        if (location == null) {
            return
        }
        // Targets the location at zoom 14 with zero tilt and zero bearing.
        val cameraPosition = CameraPosition(
            LatLng(location.latitude, location.longitude),
            14f,
            0f,
            0f
        )
        view?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    override fun refresh() {
        // Each location outcome maps to one view call: a fix centres the map, a failure calls
        // onMapReady, and an unavailable service shows its own message.
        ServiceManager.getService(LocationService::class.java).searchLocation(object : LocationCallback {
            override fun onLocation(location: Location) {
                view?.centerOnLocation(location)
            }

            override fun onLocationFailed() {
                view?.onMapReady()
            }

            override fun onLocationUnavailable() {
                view?.showLocationUnavailable()
            }
        })
    }


}
