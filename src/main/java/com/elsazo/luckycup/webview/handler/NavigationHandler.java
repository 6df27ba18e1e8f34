/*
 * Opens map navigation to a shop whose address, coordinates and name come from the page's data.
 * The fields are copied into a Location and exposed through an anonymous ShopInfo, which is passed
 * with the top activity to LocationService.openNavigation. Only address, latitude, longitude and
 * store name are filled; every other ShopInfo member returns null, zero or false. Nothing is sent
 * back through the callback. The call is skipped when data does not parse to an object or no
 * activity is on top.
 */
package com.elsazo.luckycup.webview.handler;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

import java.util.List;

@JsHandlerName(name = "navigation")
public class NavigationHandler extends BaseHandler {
    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        // The top activity from ActivityStack is used rather than the controller, so navigation
        // starts from whichever screen is in front.
        Activity activity = ActivityStack.instance.getTopActivity();
        if (jsonObject != null && activity != null) {
            final Location location = new Location();
            location.setAddress(jsonObject.getString("address"));
            // lat and lon become latitude and longitude. The shopName value is stored as the
            // snippet, which getStoreName later returns.
            location.setLatitude(jsonObject.getDouble("lat"));
            location.setLongitude(jsonObject.getDouble("lon"));
            location.setSnippet(jsonObject.getString("shopName"));
            ServiceManager.getService(LocationService.class).openNavigation(activity, new ShopInfo() {
                @Override
                public String getAddress() {
                    return location.getAddress();
                }

                @Override
                public String getLatitude() {
                    // Coordinates are turned back into strings because ShopInfo exposes them as
                    // String; for example, lat 31.2 is returned as "31.2".
                    return String.valueOf(location.getLatitude());
                }

                @Override
                public String getLongitude() {
                    return String.valueOf(location.getLongitude());
                }

                @Override
                public String getStoreName() {
                    return location.getSnippet();
                }

                // The remaining members describe shop details the page data does not supply, so
                // they return null, zero or false.
                @Override
                public String getBusinessHoursDay() {
                    return null;
                }

                @Override
                public String getDeliveryInfo() {
                    return null;
                }

                @Override
                public int getDeliveryType() {
                    return 0;
                }

                @Override
                public String getDistance() {
                    return null;
                }

                @Override
                public double getFixDeliveryCost() {
                    return 0;
                }

                @Override
                public List<String> getPhone() {
                    return null;
                }

                @Override
                public String getRegionName() {
                    return null;
                }

                @Override
                public String getShopCode() {
                    return null;
                }

                @Override
                public String getShopId() {
                    return null;
                }

                @Override
                public List<String> getShopNotice() {
                    return null;
                }

                @Override
                public String getTakeoutBusinessHoursDay() {
                    return null;
                }

                @Override
                public String getTakeoutNotice() {
                    return null;
                }

                @Override
                public int getTakeoutStatus() {
                    return 0;
                }

                @Override
                public Boolean hasFavorite() {
                    return null;
                }

                @Override
                public boolean hasNearShop() {
                    return false;
                }

                @Override
                public boolean isTakeoutOpen() {
                    return false;
                }
            });

        }
    }
}
