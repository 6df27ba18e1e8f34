/*
 * Binds the pay-type row of item type 18 with two choices whose selected marks mirror a cached
 * value. bind reads the cache under "key_pay_type" to set the first marks. Each choice's click
 * handler flips the marks and writes its own value back under the same key, so the next bind reads
 * the latest click.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.order.menu.model.item.PayTypeItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

public class PayTypeDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 18;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        PayTypeItem payTypeItem = (PayTypeItem) item;
        new PayTypeViewHolder(holder.itemView).bind(payTypeItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_pay_type;
    }

    static class PayTypeViewHolder {

        View alipayLayout;
        View alipaySelected;
        View wechatLayout;
        View wechatSelected;

        PayTypeViewHolder(View itemView) {
            alipayLayout = itemView.findViewById(R.id.alipay_layout);
            alipaySelected = itemView.findViewById(R.id.select_alipy);
            wechatLayout = itemView.findViewById(R.id.wechat_layout);
            wechatSelected = itemView.findViewById(R.id.select_wechat);
        }

        void bind(PayTypeItem item) {
            String payType = ServiceManager.getService(CacheService.class).getCache("key_pay_type");
            AppLogger.log(payType);
            // Only "alipay" selects the first option. A null or any other value selects the
            // second, and that includes the "wx" that the other handler stores.
            if ("alipay".equals(payType)) {
                alipaySelected.setSelected(true);
                wechatSelected.setSelected(false);
            } else {
                alipaySelected.setSelected(false);
                wechatSelected.setSelected(true);
            }

            // the chosen pay type is remembered for one day
            alipayLayout.setOnClickListener(v -> {
                alipaySelected.setSelected(true);
                wechatSelected.setSelected(false);
                ServiceManager.getService(CacheService.class)
                        .saveCache("key_pay_type", "alipay", 86400000L);
            });
            wechatLayout.setOnClickListener(v -> {
                alipaySelected.setSelected(false);
                wechatSelected.setSelected(true);
                ServiceManager.getService(CacheService.class)
                        .saveCache("key_pay_type", "wx", 86400000L);
            });
        }

    }

}
