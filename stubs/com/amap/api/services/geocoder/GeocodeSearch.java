package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap reverse-geocoding service (the server can't be had), answered from
 * {@link PlaceList}: the address is that of the nearest place; with extensions "all" the POIs are
 * the places within the query's radius, nearest first, and the AOI is the district of the nearest
 * one. Answers reach the listener on the main looper with code 1000.
 */
public class GeocodeSearch {
    public static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (!MapsInitializer.isPrivacyAccepted()) {
            throw new AMapException("privacy not agreed", 555570);
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            RegeocodeResult result = search(query);
            if (target != null) {
                target.onRegeocodeSearched(result, SUCCESS);
            }
        });
    }

    private static RegeocodeResult search(RegeocodeQuery query) {
        double lat = query.point.getLatitude(), lng = query.point.getLongitude();
        List<PlaceList.Place> sorted = PlaceList.byDistance(lat, lng);
        PlaceList.Place nearest = sorted.get(0);
        List<PoiItem> pois = new ArrayList<>();
        List<AoiItem> aois = new ArrayList<>();
        if ("all".equals(query.extensions)) {
            for (PlaceList.Place p : sorted) {
                if (p.distanceTo(lat, lng) > query.radius) {
                    break;
                }
                pois.add(new PoiItem(p.id, new LatLonPoint(p.latitude, p.longitude), p.name, p.address));
            }
            aois.add(new AoiItem(nearest.district, nearest.adcode));
        }
        RegeocodeAddress address = new RegeocodeAddress((nearest.province.equals(nearest.city) ? "" : nearest.province) + nearest.city + nearest.address,
                nearest.province, nearest.city, nearest.district, nearest.adcode, pois, aois);
        return new RegeocodeResult(query, address);
    }
}
