/*
 * Turns distance strings into display text, taking metres from a ShopInfo or kilometres from a
 * plain string. Both go through one parse step and one metres formatter. Null, empty or
 * non-numeric input gives an empty string rather than an error.
 */
package com.elsazo.luckycup.base.format;

import android.text.TextUtils;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 距离显示：不足 1 公里显示米（如 350m），否则显示公里、保留一位小数（如 1.2km）。无距离时为空串。
 */
public class DistanceFormatter {

    /**
     * 门店距离（接口给的是米）
     */
    public static String formatDistance(ShopInfo shop) {
        if (shop == null) {
            return "";
        }
        Double meters = parse(shop.getDistance());
        return meters == null ? "" : formatMeters(meters);
    }

    /**
     * 位置距离（LocationService 算出的公里数）
     */
    public static String formatDistanceText(String kilometers) {
        Double km = parse(kilometers);
        // Kilometres are converted to metres so both inputs share formatMeters: "0.35" gives 350.0
        // and then "350m".
        return km == null ? "" : formatMeters(km * 1000);
    }

    /**
     * "距离 | 地址"，无距离时只有地址
     */
    public static String formatDistanceWithAddress(ShopInfo shop) {
        if (shop == null) {
            return "";
        }
        String distance = formatDistance(shop);
        String address = TextFormatUtils.format(shop.getAddress());
        return TextUtils.isEmpty(distance) ? address : distance + " | " + address;
    }

    private static String formatMeters(double meters) {
        if (meters < 1000) {
            // Rounds to whole metres, so 349.6 becomes "350m".
            return Math.round(meters) + "m";
        }
        // 1250 m gives 1.25, rounded half-up to 1.3 for "1.3km". 2000 m gives 2.0, and
        // stripTrailingZeros makes that "2km".
        return BigDecimal.valueOf(meters / 1000).setScale(1, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString() + "km";
    }

    private static Double parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first. Text that still fails to parse becomes null.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
