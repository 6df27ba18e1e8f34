/*
 * Wraps one shop record from the server as a serializable object that also serves as the shared
 * ShopInfo view of a shop. Most accessors return a public field directly, some under a different
 * name. Takeout-open state, phone numbers and coordinates are derived on read. getDeliveryInfo
 * turns the nested DeliveryFeeInfo and the NightDeFeeConfVo list into a multi-line Chinese fee
 * description. Prices there are stored as hundredths and divided by 100 before formatting.
 */
package com.elsazo.luckycup.module.shop.model;

import android.text.TextUtils;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Shop implements Serializable, ShopInfo {

    /**
     * Fixed so that instances serialized earlier can still be read after fields change.
     */
    private static final long serialVersionUID = -8602860843836063463L;

    public String shopCode;
    public int shopStatus;
    public String shopName;
    public String city;
    public String shopAddress;
    public String contactPhone;
    public String contactPhone2;
    public double latitude;
    public double longitude;
    public String bizTime;
    public String bizTimeCustom;
    public String shopNotice;
    /**
     * Returned by getShopNotice; the plain shopNotice string is not used by any method here.
     */
    public List<String> shopNoticeList;
    public int deliveryType;
    public double fixDeliveryCost;
    public boolean hasCollectShop;
    public String regionCode;
    public String regionPath;
    public String shopId;
    public int takeoutStatus;
    public String takeoutNotice;
    public String distance;
    public int contractStatus;
    public String regionName;
    public DeliveryFeeInfo deliveryFee;
    public List<NightDeFeeConfVo> nightDeFeeList;
    public String operationTime;
    public String takeoutOperationTime;
    public int takeoutOperationStatus;
    public int operationStatus;
    public boolean hasNearShop;
    public int bizType;
    public int payStatus;
    public int licenseStatus;

    /**
     * Takeout counts as open only when both takeoutStatus and takeoutOperationStatus equal 1; any
     * other value of either one means closed.
     */
    @Override
    public boolean isTakeoutOpen() {
        return takeoutStatus == 1 && takeoutOperationStatus == 1;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public int getLicenseStatus() {
        return licenseStatus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String getShopCode() {
        return shopCode;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String getStoreName() {
        return shopName;
    }

    @Override
    public String getRegionName() {
        return regionName;
    }

    @Override
    public String getAddress() {
        return shopAddress;
    }

    /**
     * Coordinates are held as doubles and turned into text with String.valueOf, so 30.5 becomes
     * "30.5" and an unset value becomes "0.0".
     */
    @Override
    public String getLatitude() {
        return String.valueOf(latitude);
    }

    @Override
    public String getLongitude() {
        return String.valueOf(longitude);
    }

    @Override
    public List<String> getShopNotice() {
        return shopNoticeList;
    }

    public void setShopNoticeList(List<String> shopNoticeList) {
        this.shopNoticeList = shopNoticeList;
    }

    /**
     * The primitive hasCollectShop is autoboxed, so this never returns null.
     */
    @Override
    public Boolean hasFavorite() {
        return hasCollectShop;
    }

    @Override
    public int getDeliveryType() {
        return deliveryType;
    }

    @Override
    public double getFixDeliveryCost() {
        return fixDeliveryCost;
    }

    @Override
    public String getBusinessHoursDay() {
        return operationTime;
    }

    @Override
    public String getTakeoutBusinessHoursDay() {
        return takeoutOperationTime;
    }

    @Override
    public int getTakeoutStatus() {
        return takeoutStatus;
    }

    @Override
    public String getTakeoutNotice() {
        return takeoutNotice;
    }

    /**
     * Builds a new list on each call and skips null or empty numbers, so it can hold zero, one or
     * two entries.
     */
    @Override
    public List<String> getPhone() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(contactPhone)) {
            list.add(contactPhone);
        }
        if (!TextUtils.isEmpty(contactPhone2)) {
            list.add(contactPhone2);
        }
        return list;
    }

    /**
     * A comma is added only when both numbers are present: "A" and "B" give "A,B", a lone second
     * number "B" gives "B", and none gives "".
     */
    public String getPhoneStr() {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(contactPhone)) {
            result.append(contactPhone);
        }
        if (!TextUtils.isEmpty(contactPhone2)) {
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(contactPhone2);
        }
        return result.toString();
    }

    /**
     * Returns "" when deliveryFee is null; otherwise the first line gives the base distance, base
     * fee and per-kilometre surcharge, noting that part of a kilometre is charged as a whole one.
     */
    @Override
    public String getDeliveryInfo() {
        if (deliveryFee != null) {
            StringBuilder builder = new StringBuilder();
            // Fee values are divided by 100.0 before String.format with the goods_price_num
            // resource, so a firstDeliveryFee of 500 is formatted as 5.0; trimTrailingZeros then
            // shortens the text.
            builder.append("根据实际配送距离计算")
                    .append(PriceFormatter.trimTrailingZeros(String.valueOf(deliveryFee.firstDeliveryDistance)))
                    .append("公里内")
                    .append(PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), deliveryFee.firstDeliveryFee / 100.0)))
                    .append("元；")
                    .append("超出范围每公里增加")
                    .append(PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), deliveryFee.extraDeliveryFee / 100.0)))
                    .append("元（不足一公里按一公里计费)\n");
            // Adds one line per night surcharge entry in the form start hour to end hour plus a
            // per-order surcharge, using minDeliveryAmount scaled the same way; a null or empty
            // list adds nothing.
            if (nightDeFeeList != null && nightDeFeeList.size() > 0) {
                for (NightDeFeeConfVo nightDeFeeConfVo : nightDeFeeList) {
                    builder.append(nightDeFeeConfVo.startTime).append("点-").append(nightDeFeeConfVo.endTime).append("点，")
                            .append("每单加价")
                            .append(PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), nightDeFeeConfVo.minDeliveryAmount / 100.0)))
                            .append("元\n");
                }
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public boolean hasNearShop() {
        return hasNearShop;
    }

    /**
     * One night-time surcharge window; startTime and endTime are printed as whole hours.
     */
    public static class NightDeFeeConfVo implements Serializable {
        private static final long serialVersionUID = 2471471020839763986L;

        public int endTime;
        public double minDeliveryAmount;
        public int startTime;
    }

    /**
     * Delivery pricing read by getDeliveryInfo; the fee fields are in hundredths of the displayed
     * unit.
     */
    public static class DeliveryFeeInfo implements Serializable {
        private static final long serialVersionUID = -8757521765481496347L;

        public double extraDeliveryDistance;
        public double extraDeliveryFee;
        public double firstDeliveryDistance;
        public double firstDeliveryFee;
    }

}
