package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AMap map controller (the renderer can't be had): keeps the camera, the markers
 * and the listeners the app sets, and hands them camera, touch and marker events coming from the
 * stand-in {@link TextureMapView}. Each listener hears an event once, however it was registered.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private final List<OnCameraChangeListener> addedCameraListeners = new ArrayList<>();
    private OnCameraChangeListener cameraListener;
    OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    // 人民广场, the centre of the stand-in place list, until the app moves the camera
    CameraPosition camera = new CameraPosition(new LatLng(31.2317, 121.4726), 10, 0, 0);

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        addedCameraListeners.add(listener);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once: listeners hear the change and the finish. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        cameraChanged(true);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, () -> {
            infoWindowMarker = holder[0];
            view.invalidate();
        });
        markers.add(holder[0]);
        view.invalidate();
        return holder[0];
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        view.invalidate();
    }

    void cameraChanged(boolean finished) {
        Set<OnCameraChangeListener> listeners = new LinkedHashSet<>(addedCameraListeners);
        if (cameraListener != null) {
            listeners.add(cameraListener);
        }
        for (OnCameraChangeListener l : listeners) {
            if (finished) {
                l.onCameraChangeFinish(camera);
            } else {
                l.onCameraChange(camera);
            }
        }
        view.invalidate();
    }

    /** A tap on a marker: the app's listener first; unless it consumed the tap, the window opens. */
    void markerTapped(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void destroy() {
        clear();
        addedCameraListeners.clear();
        cameraListener = null;
        touchListener = null;
        markerClickListener = null;
        infoWindowAdapter = null;
    }
}
