/*
 * Holds the ad list behind a carousel; several home and mine list items extend it to carry one.
 */
package com.elsazo.luckycup.module.main.fragment.home.model;

import com.elsazo.luckycup.module.common.ads.AdInfo;

import java.util.List;

/**
 * 支持轮播
 */
public class HomeBannerGroup {

    private List<AdInfo> bannerList;
    public List<AdInfo> getBannerList() {
        return bannerList;
    }
    public void setBannerList(List<AdInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
