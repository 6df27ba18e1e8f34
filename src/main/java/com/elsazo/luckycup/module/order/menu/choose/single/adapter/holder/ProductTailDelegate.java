/*
 * Reuses the coupon list's tail row behaviour and swaps in only the product page's own tail
 * layout.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coupon.mine.adapter.TailDelegate;

/**
 * @comment 商品底部holder
 **/
public class ProductTailDelegate extends TailDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.item_product_tail;
    }
}
