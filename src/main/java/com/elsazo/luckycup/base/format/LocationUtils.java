/*
 * Reports whether device location is usable by the app and opens the matching settings screen.
 * isLocationEnabled combines the provider state from the application's LocationManager with a
 * fine-location permission check on the given context, and openLocationSettings uses that one
 * boolean to pick between the system location-source screen and the app's details screen.
 */
package com.elsazo.luckycup.base.format;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.elsazo.mxbase.MxBase;

public class LocationUtils {
    /**
     * 手机定位是否打开且app已获得定位权限
     */
    public static boolean isLocationEnabled(Context context) {
        // The service comes from the application object, not from the context argument, which is
        // used only for the permission check.
        LocationManager locationManager = ((LocationManager) MxBase.getApplication().getSystemService(Context.LOCATION_SERVICE));
        boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With GPS or network location on, the result also needs ACCESS_FINE_LOCATION granted.
        // Below Android M this branch always yields false.
        if (locationEnabled) {
            //打开了手机设置 检查app权限
            locationEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return locationEnabled;
    }

    public static void openLocationSettings(Context context){
        // A false result covers both providers off and permission not granted, and both lead to
        // the location-source screen; the app-details branch runs only when the whole check
        // passes.
        if(!isLocationEnabled(context)){
            //打开手机设置
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }else{
            //需要打开app设置
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:<name>" data URI selects whose details page opens.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
