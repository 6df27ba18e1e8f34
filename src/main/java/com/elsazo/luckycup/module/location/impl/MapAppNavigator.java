/*
 * Opens a route to a destination in AMap, Tencent Maps or Baidu Maps. Each method builds that
 * app's deep-link URI and fires an ACTION_VIEW intent bound to its package. If the app is missing,
 * startActivity throws ActivityNotFoundException, letting the caller try another app. Each method
 * adds the start point only when currentLatitude is non-zero, escapes place names with queryValue,
 * and writes latitude before longitude. The Baidu method first converts both points with
 * convertToBaidu.
 */
package com.elsazo.luckycup.module.location.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

class MapAppNavigator {

    /**
     * 转换为百度坐标系
     *
     * @param lat 纬度
     * @param lng 经度
     * @return x[0]:百度纬度 x[1]:百度经度
     */
    private static double[] convertToBaidu(double lat, double lng) {
        // Latitude is taken as x and longitude as y. The point becomes a radius and an angle, each
        // nudged by a small sine or cosine term. It is then converted back and shifted by 0.0065
        // in latitude and 0.006 in longitude.
        double x = lat, y = lng;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bdLat = z * Math.cos(theta) + 0.0065;
        double bdLng = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    /**
     * 输入位置经纬度 进行手机导航到指定位置
     *
     * @param context           上下文
     * @param currentLatitude   当前纬度
     * @param currentLongitude  当前经度
     * @param toLatitude        目标纬度
     * @param toLongitude       目标经度
     */
    static void openAmap(Context context, double currentLatitude, double currentLongitude, String currentPosition, double toLatitude,
                               double toLongitude, @NonNull String toPositionName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("amapuri://route/plan?sourceApplication=mxsa");
        // A zero latitude counts as having no current position, so no start point is sent.
        if (currentLatitude != 0) {
            stringBuilder.append("&sname=").append(queryValue(currentPosition))
                    .append("&slat=").append(currentLatitude)
                    .append("&slon=").append(currentLongitude);
        }
        stringBuilder.append("&dlat=").append(toLatitude)
                .append("&dlon=").append(toLongitude)
                .append("&dname=").append(queryValue(toPositionName))
                .append("&dev=0")
                .append("&t=2");
        String amapUri = stringBuilder.toString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(amapUri));
        context.startActivity(intent);
    }

    /** Escapes only what splits or ends a query value; other text, Chinese included, stays as it is. */
    private static String queryValue(String s) {
        // Percent is escaped first so the escapes added after it are not escaped again. "A&B #1"
        // becomes "A%26B %231", and "50%" becomes "50%25". Null stays null.
        return s == null ? null : s.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }

    static void openTencentMap(Context context, double currentLatitude, double currentLongitude, String currentPosition, double toLatitude,
                                     double toLongitude, String toPositionName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("qqmap://map/routeplan?type=walk&policy=0&referer=mxsa");
        if (currentLatitude != 0) {
            // Coordinates go as a single "lat,lng" pair.
            stringBuilder.append("&from=").append(queryValue(currentPosition)).append("&fromcoord=").append(currentLatitude).append(",").append(currentLongitude);
        }
        stringBuilder.append("&to=").append(queryValue(toPositionName)).append("&tocoord=").append(toLatitude).append(",").append(toLongitude);
        String tencentUri = stringBuilder.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(tencentUri));
        context.startActivity(intent);
    }

    static void openBaiduMap(Context context, double currentLatitude, double currentLongitude, String currentPosition, double toLatitude,
                                   double toLongitude, String toPositionName) {
        // 目标经纬度百度地图坐标
        double[] target = convertToBaidu(toLatitude, toLongitude);
        double lat = target[0];
        double lng = target[1];
        StringBuilder baiduStringBuilder = new StringBuilder();
        baiduStringBuilder.append("baidumap://map/direction?mode=walking&");
        if (currentLatitude != 0) {
            // 当前坐标百度地图坐标
            double[] position = convertToBaidu(currentLatitude, currentLongitude);
            double currentLat = position[0];
            double currentLng = position[1];
            baiduStringBuilder.append("origin=latlng:")
                    .append(currentLat).append(",")
                    .append(currentLng)
                    .append("|name:").append(queryValue(currentPosition));
        }
        // Origin and destination both take the form latlng:lat,lng|name:escaped name.
        baiduStringBuilder.append("&destination=latlng:")
                .append(lat).append(",")
                .append(lng).append("|name:")
                .append(queryValue(toPositionName));
        String baiduUri = baiduStringBuilder.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(baiduUri));
        context.startActivity(intent);
    }

}
