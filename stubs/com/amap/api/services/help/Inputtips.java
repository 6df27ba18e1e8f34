package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap input-tips service (the server can't be had), answered from
 * {@link PlaceList}: places whose name or address holds the keyword (case-insensitive); with the
 * city limit on, only places in the query's city (a 6-digit area code means its city, the first
 * four digits); nearest to the query's point first when it has one. Answers reach the listener
 * on the main looper with code 1000.
 */
public class Inputtips {
    public static final int SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        InputtipsListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Tip> tips = search(query);
            if (target != null) {
                target.onGetInputtips(tips, SUCCESS);
            }
        });
    }

    private static List<Tip> search(InputtipsQuery query) {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        List<PlaceList.Place> places = query.location == null ? PlaceList.all()
                : PlaceList.byDistance(query.location.getLatitude(), query.location.getLongitude());
        List<Tip> tips = new ArrayList<>();
        for (PlaceList.Place p : places) {
            boolean matches = !keyword.isEmpty() && (p.name.toLowerCase().contains(keyword)
                    || p.address.toLowerCase().contains(keyword));
            if (matches && (!query.cityLimit || inCity(p, query.city))) {
                tips.add(new Tip(p.id, p.name, p.province + p.city + p.district, p.adcode, p.address,
                        new LatLonPoint(p.latitude, p.longitude)));
            }
        }
        return tips;
    }

    private static boolean inCity(PlaceList.Place p, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        if (city.matches("\\d{6}")) {
            return p.adcode.startsWith(city.substring(0, 4));
        }
        return city.equals(p.citycode) || p.city.startsWith(city) || city.startsWith(p.city);
    }
}
