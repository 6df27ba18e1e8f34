/*
 * Activity whose only content is a CouponMineFragment, created through the base class's
 * createFragment.
 */
package com.elsazo.luckycup.module.coupon.mine;

import androidx.fragment.app.Fragment;

import com.elsazo.luckycup.base.page.BaseFragmentActivity;

public class MineCouponActivity extends BaseFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new CouponMineFragment();
    }
}
