/*
 * Listener with a single method, so it can be a lambda. ChooseLocationActivity implements it, and
 * LocationListAdapter calls it when a row is tapped.
 */
package com.elsazo.luckycup.module.location;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;

// 选中某个 location 时回调
public interface LocationSelectListener {

    void onLocationSelected(@NonNull Location location);
}
