/*
 * Shared abstract base for ViewPager page transformers; it adds no behavior of its own.
 */
package com.elsazo.luckycup.module.common.ads.transform;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

}
