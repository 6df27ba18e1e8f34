/*
 * Serves device location, nearby places, keyword suggestions, the picker screen and shop
 * navigation through the AMap SDKs. searchLocation requests the fine location permission and
 * starts a one-shot location client. On success it caches the fix in currentLocation and restarts
 * timeDelta. getLocation, getAreaId, getCity and the keyword search read that cache. getLocation,
 * searchLocation and both startSearchPosition overloads check the privacy agreement and return
 * without calling their callback when it is missing. Both searches build Location objects carrying
 * a distance in kilometres from a reference point.
 */
package com.elsazo.luckycup.module.location.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.module.common.service.PrivacyService;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationListCallback;
import com.elsazo.luckycup.module.location.LocationSelectListener;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.choose.ChooseLocationActivity;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.ElapsedTimer;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceImpl implements LocationService {

    /**
     * Reset only after a successful fix, so failed attempts do not restart the rate-limit window
     * in searchLocation.
     */
    private final ElapsedTimer timeDelta = new ElapsedTimer();
    /**
     * Null until the first successful fix, and the getters then return empty strings.
     */
    private Location currentLocation;
    /**
     * Client of the latest searchLocation call; the listener destroys its own captured client
     * rather than reading this field.
     */
    private AMapLocationClient locationClient;

    private double getDistance(Location from, Location to) {
        LatLng fromLatLng = new LatLng(from.getLatitude(), from.getLongitude());
        LatLng toLatLng = new LatLng(to.getLatitude(), to.getLongitude());
        // calculateLineDistance returns metres, so 1500 m becomes 1.5.
        return AMapUtils.calculateLineDistance(fromLatLng, toLatLng) / 1000F;
    }

    private Location parseToLocation(@NonNull AMapLocation aMapLocation) {
        Location location = new Location();
        location.setLatitude(aMapLocation.getLatitude());
        location.setLongitude(aMapLocation.getLongitude());
        // With a district, city A and district B become A·B; otherwise the city stands alone. The
        // adcode becomes the area id.
        if (TextUtils.isEmpty(aMapLocation.getDistrict())) {
            location.setCity(aMapLocation.getCity());
        } else {
            location.setCity(aMapLocation.getCity() + "·" + aMapLocation.getDistrict());
        }
        location.setAddress(aMapLocation.getAddress());
        location.setAreaId(aMapLocation.getAdCode());
        return location;
    }

    @Override
    public void chooseLocation(LocationSelectListener listener) {
        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (null != topActivity) {
            // The listener is stored under a fixed cache key before the picker starts. With no top
            // activity, neither happens.
            ServiceManager.getService(CacheService.class).saveCache("select_location_listener", listener);
            Intent intent = new Intent(topActivity, ChooseLocationActivity.class);
            topActivity.startActivity(intent);
        }
    }

    @Override
    public String getAreaId() {
        if (null != currentLocation) {
            return currentLocation.getAreaId();
        }
        return "";
    }

    @Override
    public String getCity() {
        if (null != currentLocation) {
            return currentLocation.getCity();
        }
        return "";
    }

    @Override
    public void getLocation(@NonNull LocationCallback callback) {
        if (!ServiceManager.getService(PrivacyService.class).isAgreePrivacy()) {
            AppLogger.info("隐私协议未同意");
            return;
        }
        // A cached fix is returned however old it is; only searchLocation fetches a new one.
        if (null != currentLocation) {
            callback.onLocation(currentLocation);
        } else {
            searchLocation(callback);
        }
    }

    @Override
    public void openNavigation(Context context, ShopInfo shopInfo) {
        if (null == context) return;
        // A map app opens once the current position arrives.
        getLocation(new NavigationLocationCallback(shopInfo, context));
    }

    @Override
    public void searchLocation(@NonNull LocationCallback callback) {
        // 频率限制 30s内只可获取一次
        if (timeDelta.getElapsed() < 30000 && null != currentLocation) {
            AppLogger.info("获取位置权限频率限制");
            callback.onLocation(currentLocation);
            return;
        }
        // This check follows the rate limit, so a cached fix inside the window is delivered
        // without it.
        if (!ServiceManager.getService(PrivacyService.class).isAgreePrivacy()) {
            AppLogger.info("隐私协议未同意");
            return;
        }
        PermissionHelper.requestPermission("android.permission.ACCESS_FINE_LOCATION",
                ResourceUtils.getString(R.string.permission_location_tip),
                permission -> {
                    if (permission.granted) {
                        // The AMap SDK expects these privacy flags to be set before its clients
                        // are created.
                        MapsInitializer.updatePrivacyShow(MxBase.getApplication(), true, true);
                        MapsInitializer.updatePrivacyAgree(MxBase.getApplication(), true);
                        AMapLocationClientOption option = new AMapLocationClientOption();
                        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。Battery_Saving，低功耗模式。Device_Sensors，仅设备模式。
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        // One fix per request. Each call builds a new client, stores it, and
                        // destroys it once it has given its fix.
                        option.setOnceLocation(true);
                        try {
                            // A new client for each call. Capturing it locally lets the listener
                            // destroy exactly this client, even after a later call replaces
                            // locationClient.
                            AMapLocationClient client = new AMapLocationClient(MxBase.getApplication());
                            locationClient = client;
                            locationClient.setLocationOption(option);
                            locationClient.setLocationListener(aMapLocation -> {
                                // Destroyed before the result is handled, since once-location mode
                                // gives a single fix.
                                client.onDestroy();
                                if (aMapLocation != null) {
                                    if (aMapLocation.getErrorCode() == 0) {
                                        // The cache is updated before the callback, so getCity or
                                        // getAreaId called from it already see the new fix. The
                                        // timer restarts after the callback returns.
                                        currentLocation = parseToLocation(aMapLocation);
                                        callback.onLocation(currentLocation);
                                        timeDelta.reset();
                                        AppLogger.info("定位成功: " + JSON.toJSONString(currentLocation));
                                    } else if (aMapLocation.getErrorCode() == 12) {
                                        callback.onLocationUnavailable();
                                    } else {
                                        callback.onLocationFailed();
                                    }
                                } else {
                                    callback.onLocationFailed();
                                }
                            });
                            locationClient.startLocation();
                        } catch (Exception e) {
                            // Any exception while building or starting the client is reported as a
                            // failure and logged.
                            callback.onLocationFailed();
                            AppLogger.error(e);
                        }
                    } else {
                        callback.onLocationUnavailable();
                    }
                });

    }

    @Override
    public String serviceClassPath() {
        return LocationServiceImpl.class.getName();
    }

    @Override
    public void startSearchPosition(@NonNull Location location, LocationListCallback callback) {
        if (!ServiceManager.getService(PrivacyService.class).isAgreePrivacy()) {
            AppLogger.info("隐私协议未同意");
            return;
        }
        // The same flags as searchLocation are set each time before the search object is built.
        MapsInitializer.updatePrivacyShow(MxBase.getApplication(), true, true);
        MapsInitializer.updatePrivacyAgree(MxBase.getApplication(), true);
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(MxBase.getApplication());
        } catch (AMapException e) {
            // A construction failure reaches the caller unchecked, not the callback.
            throw new RuntimeException(e);
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            // Every POI in the result gets this one id, taken from the first AOI, or an empty
            // string when there are none.
            private String firstAdCode(RegeocodeResult result) {
                if (result.getRegeocodeAddress().getAois() != null
                        && !result.getRegeocodeAddress().getAois().isEmpty()) {
                    return result.getRegeocodeAddress().getAois().get(0).getAdCode();
                }
                return "";
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // Only 1000 counts as success; any other code is delivered as an empty list, just
                // like a search with no hits.
                if (code == 1000) {
                    List<Location> list = new ArrayList<>();
                    for (PoiItem poiItem : result.getRegeocodeAddress().getPois()) {
                        Location l = new Location();
                        l.setAreaId(firstAdCode(result));
                        l.setCity(result.getRegeocodeAddress().getCity());
                        l.setAddress(poiItem.getTitle());
                        l.setSnippet(poiItem.getSnippet());
                        l.setLatitude(poiItem.getLatLonPoint().getLatitude());
                        l.setLongitude(poiItem.getLatLonPoint().getLongitude());
                        // Measured from the searched point, not the device.
                        l.setDistance(LocationServiceImpl.this.getDistance(l, location));
                        list.add(l);
                    }
                    // With a null callback the results are dropped.
                    if (callback != null) {
                        callback.onLocationsLoaded(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onLocationsLoaded(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {

            }
        });
        LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // Searches a 1000 radius around the point in the autonavi coordinate system. Extensions
        // all brings back the POIs and AOIs the listener reads.
        RegeocodeQuery query = new RegeocodeQuery(point, 1000, "autonavi");
        query.setExtensions("all");
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void startSearchPosition(@NonNull String keyword, LocationListCallback callback) {
        if (!ServiceManager.getService(PrivacyService.class).isAgreePrivacy()) {
            AppLogger.info("隐私协议未同意");
            return;
        }
        MapsInitializer.updatePrivacyShow(MxBase.getApplication(), true, true);
        MapsInitializer.updatePrivacyAgree(MxBase.getApplication(), true);
        // Without a cached fix, a new Location with its default coordinates is the centre.
        Location current = currentLocation;
        if (null == current) {
            current = new Location();
        }
        // The city restriction uses the cached area id, which is an empty string when no fix
        // exists.
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, getAreaId());
        // 经纬度
        inputtipsQuery.setLocation(new LatLonPoint(current.getLatitude(), current.getLongitude()));
        inputtipsQuery.setCityLimit(true);
        // Uses the current top activity as the context.
        Inputtips inputTips = new Inputtips(ActivityStack.instance.getTopActivity(), inputtipsQuery);
        // Effectively final copy for the lambda; distances are measured from it.
        Location finalCurrent = current;
        inputTips.setInputtipsListener((tipList, rCode) -> {
            List<Location> list = new ArrayList<>();
            // A failed request or a null list yields an empty list.
            if (rCode != 1000 || tipList == null) {
                if (callback != null) {
                    callback.onLocationsLoaded(list);
                }
                return;
            }
            for (Tip tip : tipList) {
                // Tips without a point are skipped, so the list can be shorter than tipList.
                if (tip.getPoint() != null) {
                    Location location = new Location();
                    location.setAreaId(tip.getAdcode());
                    // The city comes from the cached fix, while the area id is the tip's own
                    // adcode.
                    location.setCity(getCity());
                    location.setAddress(tip.getName());
                    location.setSnippet(tip.getAddress());
                    location.setLatitude(tip.getPoint().getLatitude());
                    location.setLongitude(tip.getPoint().getLongitude());
                    location.setDistance(getDistance(location, finalCurrent));
                    list.add(location);
                }
            }
            if (callback != null) {
                callback.onLocationsLoaded(list);
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public int version() {
        return 1;
    }
}
