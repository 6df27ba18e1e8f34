/*
 * Coupon-page banner item whose behaviour is all inherited from the home footer banner item.
 */
package com.elsazo.luckycup.module.coupon.mine.model;

import com.elsazo.luckycup.module.main.fragment.home.model.HomeFooterBannerItem;

public class BannerItem extends HomeFooterBannerItem {
}
