/*
 * Maps a Shop's raw status fields to the codes that gotoMenu checks and that ShopTipDialog is
 * shown with. Each method tests fields in a fixed priority order and returns at the first match. A
 * ShopInfo that is not a Shop passes every check as normal.
 */
package com.elsazo.luckycup.module.shop;

import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.shop.model.Shop;

public class ShopStatusHelper {

    //基础状态
    public static final int NORMAL = 1;
    public static final int OPEN_SOON = 2;
    public static final int NAP_TIME = 3;
    public static final int PAY_OVERDUE = 4;
    //签约状态
    public static final int SIGN_OUT = 6;
    //外卖状态
    public static final int TAKEOUT_NORMAL = 8;
    public static final int TAKEOUT_OPENSOON = 7;


    /**
     * 获取门店基础状态码
     *
     * @return status
     */
    public static int getBasicStatus(ShopInfo shop) {
        if (shop instanceof Shop) {
            // Payment comes first, so payStatus 0 gives PAY_OVERDUE even for an open shop. For
            // example, shopStatus 1 with operationStatus 3 falls through to NAP_TIME.
            if (((Shop) shop).payStatus != 1) return PAY_OVERDUE;
            if (((Shop) shop).shopStatus == 1) {
                if (((Shop) shop).operationStatus == 1) return NORMAL;
                if (((Shop) shop).operationStatus == 2) return OPEN_SOON;
            }
            return NAP_TIME;
        }
        return NORMAL;
    }


    /**
     * 获取门店签约状态码
     *
     * @return status
     */
    public static int getLicensedStatus(ShopInfo shop) {
        if (shop instanceof Shop) {
            // This is the same chain as getBasicStatus, preceded by the contract check.
            // licenseStatus 0, or a contractStatus other than 1, gives SIGN_OUT before payment is
            // looked at.
            if (((Shop) shop).licenseStatus == 0 || ((Shop) shop).contractStatus != 1) {
                return SIGN_OUT;
            }
            if (((Shop) shop).payStatus != 1) return PAY_OVERDUE;
            if (((Shop) shop).shopStatus == 1) {
                if (((Shop) shop).operationStatus == 1) return NORMAL;
                if (((Shop) shop).operationStatus == 2) return OPEN_SOON;
            }
            return NAP_TIME;
        }
        return NORMAL;
    }

    /**
     * 获取门店外卖状态码
     *
     * @return status
     */
    public static int getTakeoutStatus(ShopInfo shop) {
        if (shop instanceof Shop) {
            if (((Shop) shop).licenseStatus == 0 || ((Shop) shop).contractStatus != 1) return SIGN_OUT;

            if (((Shop) shop).payStatus != 1) return PAY_OVERDUE;

            if (((Shop) shop).shopStatus != 1) return NAP_TIME;

            // Only operationStatus 0 and 2 stop here. A shop with operationStatus 3 and
            // takeoutOperationStatus 1 therefore gets TAKEOUT_NORMAL, even though
            // getLicensedStatus gives NAP_TIME for it.
            if (((Shop) shop).operationStatus == 0) return NAP_TIME;

            if (((Shop) shop).operationStatus == 2) return OPEN_SOON;

            if (((Shop) shop).takeoutOperationStatus != 1) return TAKEOUT_OPENSOON;
        }

        return TAKEOUT_NORMAL;
    }
}
