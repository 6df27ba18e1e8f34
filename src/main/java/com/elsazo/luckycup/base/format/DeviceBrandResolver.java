/*
 * Returns the device brand in lower case, or an empty string when none is reported.
 */
package com.elsazo.luckycup.base.format;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备品牌（小写，如 huawei、xiaomi），推送注册时告诉服务器走哪个厂商通道；取不到时为空串。
 */
public class DeviceBrandResolver {

    public static String getBrand() {
        String brand = Build.BRAND;
        // Locale.ROOT keeps lowercasing independent of the user's locale, so a Turkish locale does
        // not turn "I" into a dotless "ı".
        return TextUtils.isEmpty(brand) ? "" : brand.toLowerCase(Locale.ROOT);
    }
}
