/*
 * Reports the map centre after the user drags the map. A touch ACTION_MOVE arms a flag. The next
 * camera-finish event copies the camera target's latitude and longitude into a Location, hands it
 * to the callback and disarms the flag. Camera moves made from code, with no drag before them,
 * therefore report nothing. The constructor registers this object on the map for both touch and
 * camera events.
 */
package com.elsazo.luckycup.module.location;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.elsazo.luckycup.module.location.model.Location;

public class LocationCameraListener implements
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener {

    private boolean userGestureEnabled = true;
    private boolean userGestureActive = false;

    private CameraFinishCallback callback;

    public LocationCameraListener(AMap aMap, CameraFinishCallback callback) {
        this.callback = callback;
        aMap.setOnMapTouchListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Turning this off stops new drags from arming the report. A drag that has already armed it
     * still reports at the next camera finish.
     */
    public void setUserGestureEnabled(boolean userGestureEnabled) {
        this.userGestureEnabled = userGestureEnabled;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (!userGestureActive) {
            return;
        }

        Location location = new Location();
        location.setLatitude(cameraPosition.target.latitude);
        location.setLongitude(cameraPosition.target.longitude);
        if (callback != null) {
            callback.onCameraFinish(location);
        }

        // Disarming after each report means a further drag is needed before the next camera finish
        // is reported.
        userGestureActive = false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onTouch(MotionEvent event) {
        // Only a finger drag arms the report, and only while gestures are enabled.
        if (event.getAction() == MotionEvent.ACTION_MOVE && userGestureEnabled) {
            userGestureActive = true;
        }
    }

    public interface CameraFinishCallback {
        void onCameraFinish(Location location);
    }
}
