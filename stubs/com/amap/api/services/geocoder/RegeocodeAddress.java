package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's reverse-geocoded address.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;
    private final String adCode;
    private final List<PoiItem> pois;
    private final List<AoiItem> aois;

    /**
     * Fixed through a package-private constructor; the SDK class also has setters and township,
     * street-number, road and business-area data.
     */
    RegeocodeAddress(String formatAddress, String province, String city, String district, String adCode,
                     List<PoiItem> pois, List<AoiItem> aois) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.pois = pois;
        this.aois = aois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
