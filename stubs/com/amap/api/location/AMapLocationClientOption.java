package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's client options: the mode, and one fix or repeated fixes
 * (every two seconds).
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** network and GPS: a fix with its address */
        Hight_Accuracy,
        /** network only: a fix with its address */
        Battery_Saving,
        /** GPS only: coordinates without an address */
        Device_Sensors
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    final long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }
}
