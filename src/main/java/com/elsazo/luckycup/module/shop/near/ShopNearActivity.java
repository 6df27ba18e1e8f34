/*
 * Shows ShopNearFragment as the only content of this page.
 */
package com.elsazo.luckycup.module.shop.near;

import androidx.fragment.app.Fragment;

import com.elsazo.luckycup.base.page.BaseFragmentActivity;

public class ShopNearActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ShopNearFragment();
    }

}
