package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the AMap search stand-in (the map server can't be had): the small place list that input
 * tips and reverse geocoding answer from, read once from the class-path resource
 * com/amap/api/services/places.txt. Not a class of the SDK.
 */
public final class PlaceList {

    public static final class Place {
        public final String id, name, address, province, city, district, adcode, citycode;
        public final double latitude, longitude;

        Place(String id, String[] f) {
            this.id = id;
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            adcode = f[5];
            citycode = f[6];
            latitude = Double.parseDouble(f[7]);
            longitude = Double.parseDouble(f[8]);
        }

        /** Metres from the given point. */
        public double distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lng));
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("com/amap/api/services/places.txt");
            if (in == null) {
                throw new IllegalStateException("com/amap/api/services/places.txt is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Place("P" + (list.size() + 1), line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** All places sorted by distance from the point, nearest first. */
    public static List<Place> byDistance(double lat, double lng) {
        List<Place> sorted = new ArrayList<>(all());
        sorted.sort(Comparator.comparingDouble(p -> p.distanceTo(lat, lng)));
        return sorted;
    }
}
