/*
 * Declares onLocation as the single abstract method, so a lambda can serve as a callback. onActive
 * and onInactive default to registering and unregistering the callback itself with
 * LocationCallbackRegistry.
 */
package com.elsazo.luckycup.module.location;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;

/**
 * 定位结果：LocationService 用 onLocation 交出位置，定位失败回调 onLocationFailed，没有定位权限回调
 * onLocationUnavailable；后两者默认交给 LocationCallbackRegistry。
 */
public interface LocationCallback {

    void onLocation(@NonNull Location location);

    default void onLocationFailed() {
        LocationCallbackRegistry.onLocationFailed(this);
    }

    default void onLocationUnavailable() {
        LocationCallbackRegistry.onLocationUnavailable(this);
    }

    default void onInactive() {
        LocationCallbackRegistry.unregister(this);
    }

    default void onActive() {
        LocationCallbackRegistry.register(this);
    }

}
