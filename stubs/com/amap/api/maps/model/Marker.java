package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker: made from MarkerOptions by the map, carries an app
 * object, and shows its info window on the map that holds it (one open window per map).
 */
public class Marker {
    private final MarkerOptions options;
    private final Runnable onShowInfoWindow;
    private Object object;

    public Marker(MarkerOptions options, Runnable onShowInfoWindow) {
        this.options = options;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        onShowInfoWindow.run();
    }
}
