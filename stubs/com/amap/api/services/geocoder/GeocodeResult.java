package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's forward-geocode result. The app asks only for reverse
 * geocoding, so the stand-in never produces one; the type is here for the listener's signature.
 */
public class GeocodeResult {
    private GeocodeResult() {
    }
}
