/*
 * Fixed list of route paths the app recognizes, checked by exact string match.
 */
package com.elsazo.luckycup.module.router;

import java.util.Objects;

/**
 * 所有已添加的路由地址
 */
public final class RouterPaths {

    /**
     * Matches whole path strings only, case-sensitive and with no prefix or query handling:
     * "/order/detail" matches, while "/order/detail/" or "/order/detail?id=1" does not, and null
     * returns false. XykPath uses this to set its match flag, and QrcodeServiceImpl routes a
     * scanned link as an app path only when it matches. A new route must be added here, or scanned
     * links to it fall through to the other handling.
     */
    public static boolean isKnownPath(String url) {
        return Objects.equals(url, "/home/index") ||
                Objects.equals(url, "/settings/about") ||
                Objects.equals(url, "/settings/agreements_policies") ||
                Objects.equals(url, "/home/tab") ||
                Objects.equals(url, "/menu/coupongroup") ||
                Objects.equals(url, "/order/pay") ||
                Objects.equals(url, "/order/waitpay") ||
                Objects.equals(url, "/shop/near") ||
                Objects.equals(url, "/shop/confirm") ||
                Objects.equals(url, "/web") ||
                Objects.equals(url, "/menu/takeout/info") ||
                Objects.equals(url, "/takeout/shoplist") ||
                Objects.equals(url, "/coupon/mine") ||
                Objects.equals(url, "/coupon/onekey") ||
                Objects.equals(url, "/coupon/exchange") ||
                Objects.equals(url, "/coupon/buy/record") ||
                Objects.equals(url, "/telephone/call") ||
                Objects.equals(url, "/app/user/editinfo") ||
                Objects.equals(url, "/magicshop/cointask") ||
                Objects.equals(url, "/magicshop/coindetail") ||
                Objects.equals(url, "/login") ||
                Objects.equals(url, "/order/detail") ||
                Objects.equals(url, "/order/takeaway") ||
                Objects.equals(url, "/order/refund/apply") ||
                Objects.equals(url, "/order/coupon/detail") ||
                Objects.equals(url, "/coupon/shoplist") ||
                Objects.equals(url, "/member/index") ||
                Objects.equals(url, "/menu/index") ||
                Objects.equals(url, "/program") ||
                Objects.equals(url, "/pages") ||
                Objects.equals(url, "/category/locate") ||
                Objects.equals(url, "/product/locate");
    }
}
