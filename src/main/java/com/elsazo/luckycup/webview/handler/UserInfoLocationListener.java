/*
 * Copies location updates into a map owned by the caller. onActive adds this listener to
 * LocationCallbackRegistry and onInactive removes it. Each onLocation hands the held map and the
 * new location to GetUserInfoHandler.putLocation.
 */
package com.elsazo.luckycup.webview.handler;

import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.model.Location;

import java.util.Map;

public final class UserInfoLocationListener implements LocationCallback {

    /**
     * The same map is handed to every location update until onInactive runs.
     */
    private final Map params;

    public UserInfoLocationListener(Map params) {
        // The reference is kept as given, not copied, so writes show up in the caller's map.
        this.params = params;
    }

    @Override
    public final void onLocation(Location location) {
        GetUserInfoHandler.putLocation(params, location);
    }

    @Override
    public void onInactive() {
        LocationCallbackRegistry.unregister(this);
    }

    @Override
    public void onActive() {
        LocationCallbackRegistry.register(this);
    }
}
