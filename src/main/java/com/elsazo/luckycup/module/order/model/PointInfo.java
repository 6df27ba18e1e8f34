/*
 * Serializable holder of a shop's stamp-collection progress: cups redeemed, points needed per cup
 * and current points, plus activity, award and rules-page text.
 */
package com.elsazo.luckycup.module.order.model;

import java.io.Serializable;

public class PointInfo implements Serializable {

    private static final long serialVersionUID = 1740324760725522681L;

    public int cupNum;// 兑换的杯数
    public int needNum;// 每兑换杯数，需要的集点数
    public int currentNum;// 当前门店的总集点数
    public int totalNum;
    public String activityName;// 当前活动名称
    public String awardDesc;// 赠送的权益说明
    public String rulePageUrl;// 规则页地址
    public String shopId; // 当前门店码
}
