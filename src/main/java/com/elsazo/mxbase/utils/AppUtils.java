/*
 * Reads the app's own package info and the device's ANDROID_ID through the application context
 * from MxBase.
 */
package com.elsazo.mxbase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.elsazo.mxbase.MxBase;

/**
 * 应用信息：版本号、版本名、设备 ID
 */
public class AppUtils {

    /**
     * A failed lookup of the app's own package is treated as a programming error and rethrown
     * unchecked instead of being declared.
     */
    private static PackageInfo packageInfo() {
        Context context = MxBase.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        // The long version code is cast to int, which keeps only its low 32 bits.
        return (int) packageInfo().getLongVersionCode();
    }

    /**
     * 设备 ID：系统的 ANDROID_ID
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(MxBase.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
