/*
 * Serializable holder for a marketing entry's name, detail text and tag. The getters and setters
 * read and write the same public fields with no checks or defaults, so unset values stay null.
 */
package com.elsazo.luckycup.module.order.menu.model;

import java.io.Serializable;

public class MarketingInfo implements Serializable {

    public String marketingDetailInfo;
    public String marketingName;
    public String tag;

    public String getMarketingDetailInfo() {
        return marketingDetailInfo;
    }

    public void setMarketingDetailInfo(String marketingDetailInfo) {
        this.marketingDetailInfo = marketingDetailInfo;
    }

    public String getMarketingName() {
        return marketingName;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
