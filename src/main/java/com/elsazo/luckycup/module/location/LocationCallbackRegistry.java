/*
 * Static default handlers that the default methods of LocationCallback delegate to. A failed fix
 * is only logged, and a missing permission shows a toast built from a string resource. The
 * callback argument is not read by either handler.
 */
package com.elsazo.luckycup.module.location;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;

public final class LocationCallbackRegistry {
    public static void register(LocationCallback callback) {
    }

    public static void unregister(LocationCallback callback) {
    }

    /**
     * 定位失败的默认处理：记入日志
     */
    public static void onLocationFailed(LocationCallback callback) {
        AppLogger.info("定位失败");
    }

    /**
     * 没有定位权限的默认处理：提示打开定位权限
     */
    public static void onLocationUnavailable(LocationCallback callback) {
        ToastUtils.show(ResourceUtils.getString(R.string.permission_location_miss));
    }
}
