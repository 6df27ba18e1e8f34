/*
 * Drives a location-picking map screen: it asks LocationService for the current position, or for
 * results from a position-based or keyword search, and hands them to the attached
 * ChooseLocationView. A position becomes a camera move, and a search result becomes a list. The
 * view is held only between attachView and release. Every result goes through the nullable view,
 * so results that arrive after release are dropped.
 */
package com.elsazo.luckycup.module.location.choose.position

import android.text.TextUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.elsazo.luckycup.module.location.LocationCallback
import com.elsazo.luckycup.module.location.LocationListCallback
import com.elsazo.luckycup.module.location.LocationService
import com.elsazo.luckycup.module.location.model.Location
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager

class ChooseLocationPresenter : IChooseLocationPresenter {

    private var view: ChooseLocationView? = null

    override fun locate() {
        ServiceManager.getService(LocationService::class.java)
                .getLocation(object : LocationCallback {
                    override fun onLocation(location: Location) {
                        selectLocation(location)
                    }
                })
    }

    /**
     * Centers the map on the location at zoom 16, with tilt and bearing 0; a null location leaves
     * the camera where it is.
     */
    override fun selectLocation(location: Location?) {
        location ?: return
        val latLng = LatLng(location.latitude, location.longitude)
        val cameraPosition = CameraPosition(latLng, 16F, 0F, 0F)
        view?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * A null location starts no search; otherwise the results found for that position replace the
     * view's list.
     */
    override fun showLocationDetail(location: Location?) {
        location ?: return
        ServiceManager
                .getService(LocationService::class.java)
                .startSearchPosition(location, object : LocationListCallback {
                    override fun onLocationsLoaded(locationList: List<Location>) {
                        view?.showLocations(locationList)
                    }
                })
    }

    override fun searchKeyword(keyword: String?) {
        // TextUtils.isEmpty is true for both null and an empty string, so the keyword!! below
        // cannot throw.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        val locationService = ServiceManager.getService(LocationService::class.java)
        locationService.startSearchPosition(keyword!!, object : LocationListCallback {
            override fun onLocationsLoaded(locationList: List<Location>) {
                view?.showLocations(locationList)
            }
        })
    }

    /**
     * Resets the list to results around the current position by sending the located position
     * through showLocationDetail.
     */
    override fun clearSearch() {
        ServiceManager.getService(LocationService::class.java)
                .getLocation(object : LocationCallback {
                    override fun onLocation(location: Location) {
                        showLocationDetail(location)
                    }
                })
    }

    override fun release() {
        view = null
    }

    /**
     * A view of any other type is ignored, and the previously attached view is kept.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is ChooseLocationView) {
            view = baseView
        }
    }
}
