/*
 * Location service looked up through ServiceManager. It covers nearby search by coordinate or
 * keyword with results going to a LocationListCallback, the current city and area id, getting a
 * fix through a LocationCallback, navigation to a shop, and a location picker that reports through
 * a LocationSelectListener.
 */
package com.elsazo.luckycup.module.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.service.IService;

import org.jetbrains.annotations.NotNull;

public interface LocationService extends IService {

    void startSearchPosition(@NotNull Location location, LocationListCallback callback);

    void startSearchPosition(@NonNull String keyword, LocationListCallback callback);

    String getCity();

    String getAreaId();

    void getLocation(@NonNull LocationCallback callback);

    void searchLocation(@NonNull LocationCallback callback);

    void openNavigation(Context context, ShopInfo info);

    void chooseLocation(LocationSelectListener listener);
}
