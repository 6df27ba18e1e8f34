/*
 * Turns taps on the confirm-list rows into actions on OrderConfirmActivity and its checkout
 * presenter. Point, coupon and deduction choices are written to the shared CacheService under the
 * keys pointType, last_select_type and pointDeduct before the presenter is told to refresh or
 * update, so these handlers and the presenter share state through that cache. Remarks are edited
 * on a separate page whose result comes back to the activity under request code 17. Shop taps open
 * the address picker with the shared takeout callback.
 */
package com.elsazo.luckycup.module.order.pay.confirm;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.ConfirmAdapter;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderCouponItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderRemarkItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderShopItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.PointDeductItem;
import com.elsazo.luckycup.module.order.pay.remark.OrderRemarkActivity;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

class ItemActionListener implements ConfirmAdapter.ActionListener {

    @NonNull
    final OrderConfirmActivity activity;

    ItemActionListener(@NonNull OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPointTypeChanged() {
        activity.orderPresenter.applyPointType();
    }

    @Override
    public void onDeliveryFeeInfoClick(@NonNull OrderCouponItem item) {
        activity.showDeliveryRules();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onTablewareChosen(@NonNull OrderRemarkItem item) {
        // The item itself is not read; the whole list is redrawn so any row that depends on the
        // tableware choice shows it.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCouponClick(@NonNull OrderCouponItem item) {
        // When both counts are zero there is nothing to pick, so the chooser is not opened and no
        // state changes.
        if (item.getVoucherCount() == 0 && item.getNormalCouponCount() == 0) {
            return;
        }
        ServiceManager.getService(CouponService.class).chooseCoupon(
                activity,
                activity.orderPresenter.getCartResp(),
                item.getVoucherCount(), item.getNormalCouponCount(), param -> {
                    // A null result leaves the cache and the presenter untouched. Mode -1 stores
                    // pointType 2 and last_select_type -1, and mode 2 stores pointType 1 and
                    // last_select_type 9001; both drop any saved pointDeduct. Any other mode
                    // writes nothing to the cache but still reaches updateCouponParam.
                    if (param != null) {
                        if (param.useCouponMode == -1) {
                            ServiceManager.getService(CacheService.class).saveCache("pointType", 2);
                            ServiceManager.getService(CacheService.class).saveCache("last_select_type", -1);
                            ServiceManager.getService(CacheService.class).clearKey("pointDeduct");
                        } else if (param.useCouponMode == 2) {
                            ServiceManager.getService(CacheService.class).saveCache("pointType", 1);
                            ServiceManager.getService(CacheService.class).saveCache("last_select_type", 9001);
                            ServiceManager.getService(CacheService.class).clearKey("pointDeduct");
                        }
                        activity.orderPresenter.updateCouponParam(param);
                    }
                });
    }

    @Override
    public void onPlusProductIncrease(@NonNull PlusMarketingInfo.PlusProduct product) {
        activity.orderPresenter.increasePlusProduct(product);
    }

    @Override
    public void onPointDeductSelect(@NonNull PointDeductItem item) {
        // Sets pointType 1 and last_select_type 1013 and stores the whole item under pointDeduct
        // before asking for a new preview, so the refresh runs only after all three cache writes.
        ServiceManager.getService(CacheService.class).saveCache("pointType", 1);
        ServiceManager.getService(CacheService.class).saveCache("last_select_type", 1013);
        ServiceManager.getService(CacheService.class).saveCache("pointDeduct", item); // 幸运币抵现信息
        activity.orderPresenter.refreshCartPreview();
    }

    @Override
    public void onShopClick(@NonNull OrderShopItem item) {
        // The shared callback only caches the chosen address under key_order_takeout_info; this
        // handler starts no refresh of the screen itself.
        ServiceManager.getService(AddressService.class).chooseAddress(item.getMxbcShop(), TakeoutAddressCallback.INSTANCE);
    }

    @Override
    public void onPointDeductDeselect(@NonNull PointDeductItem item) {
        // Unlike selection, this leaves pointType as it was; it only resets last_select_type to -1
        // and removes the saved deduction before refreshing.
        ServiceManager.getService(CacheService.class).saveCache("last_select_type", -1);
        ServiceManager.getService(CacheService.class).clearKey("pointDeduct"); // 幸运币抵现信息
        activity.orderPresenter.refreshCartPreview();
    }

    @Override
    public void onRemarkEdit(@NonNull OrderRemarkItem item) {
        // The current remark is passed in so the page starts from it. Request code 17 routes the
        // answer back to the activity's onActivityResult, which hands it to the presenter.
        Intent intent = new Intent(activity, OrderRemarkActivity.class);
        intent.putExtra("remark", activity.orderPresenter.getRemark());
        activity.startActivityForResult(intent, 17);
    }

    @Override
    public void onPointDeductInfo(@NonNull PointDeductItem item) {
        activity.showLuckyCoinRule(item.ruleDesc);
    }

    @Override
    public void onPlusProductDecrease(@NonNull PlusMarketingInfo.PlusProduct product) {
        activity.orderPresenter.decreasePlusProduct(product);
    }
}
