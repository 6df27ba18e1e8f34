/*
 * Holds one ad's image address, place name, title, target address and brief description as a
 * serializable bean. AdPlaceRequest fills instances from each adInfoList entry through these
 * setters, and the banner classes read the image and target address to draw pages and detect
 * changed data.
 */
package com.elsazo.luckycup.module.common.ads;

import java.io.Serializable;

public class AdInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 7537667682868253171L;

    private String adImg;

    private String adPlaceName;

    private String adTitle;

    private String adUrl;

    private String descBrief;

    public String getAdImg() {
        return adImg;
    }

    public String getAdPlaceName() {
        return adPlaceName;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getDescBrief() {
        return descBrief;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public void setAdPlaceName(String adPlaceName) {
        this.adPlaceName = adPlaceName;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setDescBrief(String descBrief) {
        this.descBrief = descBrief;
    }
}
