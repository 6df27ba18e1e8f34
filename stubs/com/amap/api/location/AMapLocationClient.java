package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.PlaceList;

/**
 * Stand-in for the AMap location client (positioning is a device): it reports the place named by
 * Java system properties, on the main looper, once or every two seconds as the option says.
 * <ul>
 * <li>amap.location.lat, amap.location.lng: coordinates (default 31.231706, 121.472644, 人民广场 in
 * the search stand-in's place list);</li>
 * <li>amap.location.province, .city, .district, .address, .adcode: the address parts (default:
 * those of the nearest place in that list);</li>
 * <li>amap.location.error: the error code to report (default 0, a good fix; 12 means no
 * permission).</li>
 * </ul>
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) throws Exception {
        if (!MapsInitializer.isPrivacyAccepted()) {
            throw new Exception("AMap privacy not agreed");
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(readFix());
                }
                if (!option.onceLocation) {
                    handler.postDelayed(this, option.interval);
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation readFix() {
        int error = Integer.parseInt(System.getProperty("amap.location.error", "0"));
        double lat = Double.parseDouble(System.getProperty("amap.location.lat", "31.231706"));
        double lng = Double.parseDouble(System.getProperty("amap.location.lng", "121.472644"));
        if (error != 0) {
            return new AMapLocation(error, 0, 0, "", "", "", "", "");
        }
        if (option.locationMode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            return new AMapLocation(0, lat, lng, "", "", "", "", "");
        }
        PlaceList.Place p = PlaceList.byDistance(lat, lng).get(0);
        return new AMapLocation(0, lat, lng,
                System.getProperty("amap.location.province", p.province),
                System.getProperty("amap.location.city", p.city),
                System.getProperty("amap.location.district", p.district),
                System.getProperty("amap.location.address", (p.province.equals(p.city) ? "" : p.province) + p.city + p.address + p.name),
                System.getProperty("amap.location.adcode", p.adcode));
    }
}
