/*
 * Callback accepted by both startSearchPosition methods of LocationService; it receives a non-null
 * list of Location results.
 */
package com.elsazo.luckycup.module.location;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;

import java.util.List;

public interface LocationListCallback {

    void onLocationsLoaded(@NonNull List<Location> locations);

}
