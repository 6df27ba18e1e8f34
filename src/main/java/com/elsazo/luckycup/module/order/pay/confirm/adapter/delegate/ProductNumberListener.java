/*
 * Reacts to one add-on product's quantity stepper and turns changes into adapter events. An
 * increase is allowed only while the summed productAmount over all add-ons is below
 * orderLimitTotal, and then event 20 is sent with the product. Otherwise a toast shows the
 * per-order cap and the stepper is reset. A decrease sends event 19 when the total is above zero,
 * and going past the product's own maximum shows a toast with that maximum.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PlusMarketingDelegate.PlusMarketingViewHolder;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PlusMarketingDelegate.PlusMarketingViewHolder.ProductViewHolder;
import com.elsazo.mxbase.utils.ToastUtils;

class ProductNumberListener implements GoodsNumberView.NumberChangeListener {
    final PlusProductAdapter adapter;
    final int position;
    final PlusMarketingViewHolder.ProductViewHolder productHolder;

    ProductNumberListener(PlusProductAdapter adapter,
                          int position, ProductViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        productHolder = viewHolder;
    }

    @Override
    public void onIncrease(int oldNumber, int newNumber) {
        // The total comes from the model, not the stepper, so it does not yet include this step.
        // With a cap of 3 and amounts summing to 3, the step is rejected.
        int amount = adapter.viewHolder.getTotalAmount(adapter.info);
        if (amount < adapter.info.orderLimitTotal) {
            if (adapter.listener != null) {
                // The position argument is 0, not the row position; ConfirmAdapter uses only the
                // item.
                adapter.listener.onItemEvent(20,
                        adapter.info.products.get(position), 0, null);
            }
        } else {
            ToastUtils.show("每单最多加购" + adapter.info.orderLimitTotal + "件");
            // Puts the stepper back to its number before the tap so that it matches the model.
            productHolder.numberView.setNumberAndStep(oldNumber, 1);
        }
    }

    @Override
    public void onDecrease(int oldNumber, int newNumber) {
        int amount = adapter.viewHolder.getTotalAmount(adapter.info);
        // No event is sent when the model total is already 0 or when no listener is set.
        if (amount > 0 && adapter.listener != null) {
            adapter.listener.onItemEvent(19,
                    adapter.info.products.get(position), 0, null);
        }
    }

    @Override
    public void onExceedMax(int maxValue) {
        ToastUtils.show("该商品最多加购" + maxValue + "个");
    }

    @Override
    public void onExceedMin(int minValue) {
    }
}
