package com.amap.api.maps;

/**
 * Stand-in for the AMap map SDK's UI switches. The stand-in map view draws a scale bar and zoom
 * buttons when they are on; the my-location button needs the location layer, which it doesn't
 * draw.
 */
public class UiSettings {
    boolean myLocationButtonEnabled;
    boolean zoomControlsEnabled = true;
    boolean scaleControlsEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }
}
