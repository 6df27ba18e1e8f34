/*
 * Bean for one delivery-rider status entry in a takeaway order's detail list. It holds the rider's
 * status code, name, phone, coordinates and the order's detail response, and reports data group 3
 * and item type 47 to the list framework. The status code drives two derived values: fixed display
 * text and whether rider details may be opened.
 */
package com.elsazo.luckycup.module.order.detail.takeaway.model;

import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class OrderDriverStatusItem implements IItem, Serializable {

    private static final long serialVersionUID = -6902673950189269222L;

    private int driverStatus;
    private String driverName;
    private String driverPhone;
    /**
     * Coordinates are kept as strings exactly as set; nothing here parses or range-checks them.
     */
    private String longitude;
    private String latitude;
    private OrderDetailResp orderDetailResp;

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    /**
     * Codes 10 and 20 share one message. Any code not listed returns an empty string, including 0,
     * which an item that never had setDriverStatus called still holds, and gap values such as 30.
     */
    public String getDriverStatusStr() {
        switch (driverStatus) {
            case 10:
            case 20:
                return "等待骑手接单";
            case 50:
                return "骑手已接单，正在赶往商家";
            case 60:
                return "骑手已到店，订单即将送出";
            case 70:
                return "骑手已取餐，正在配送中";
            case 80:
                return "餐品已送达";
            case 90:
                return "已取消";
            case 91:
                return "取消失败";
            default:;
        }
        return "";
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public OrderDetailResp getOrderDetailResp() {
        return orderDetailResp;
    }

    /**
     * True only for 50, 60, 70 and 80, the codes between acceptance and delivery. For example, 20
     * (still waiting), 90, 91 and any unknown code all return false.
     */
    public boolean isCanJumpDriverInfo() {
        switch (driverStatus) {
            case 50:
            case 60:
            case 70:
            case 80:
                return true;
            default:
        }
        return false;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setDriverStatus(int driverStatus) {
        this.driverStatus = driverStatus;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOrderDetailResp(OrderDetailResp orderDetailResp) {
        this.orderDetailResp = orderDetailResp;
    }

    @Override
    public int getDataGroupType() {
        // Group 3 is also the value GoodsImageAdapter.isEnabled accepts.
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 47;
    }
}
