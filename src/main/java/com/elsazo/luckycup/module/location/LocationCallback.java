package com.elsazo.luckycup.module.location;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;

public interface LocationCallback {

    void onLocationChanged(@NonNull Location location);

    /**
     * onActive and onInactive bracket the time a callback is registered with
     * LocationCallbackRegistry.
     */
    void onInactive();
    void onActive();

}
