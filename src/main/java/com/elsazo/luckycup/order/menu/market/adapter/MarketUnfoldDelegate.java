/*
 * Renders one marketing entry, item type 26, as a tag and a detail line taken from the item's
 * marketing info. AllMarketInfoDelegate's nested list uses it for each of its rows.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.market.MarketInfoItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class MarketUnfoldDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 26;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The holder is recreated on every bind, so both views are looked up again each time.
        new MarketUnfoldHolder(holder.itemView).bind((MarketInfoItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_market_unfold;
    }

    static class MarketUnfoldHolder {
        TextView tagView;
        TextView descView;

        MarketUnfoldHolder(View rootView) {
            tagView = rootView.findViewById(R.id.marketing_unfold_tag);
            descView = rootView.findViewById(R.id.marketing_unfold_desc);
        }

        public void bind(MarketInfoItem marketInfoItem) {
            // A null item returns early and leaves both views showing what they showed before.
            if (null == marketInfoItem) {
                return;
            }
            // getMarketingInfo is called once for each view and must not return null. Its tag goes
            // to the tag view and its marketingDetailInfo to the description view.
            tagView.setText(marketInfoItem.getMarketingInfo().tag);
            descView.setText(marketInfoItem.getMarketingInfo().marketingDetailInfo);
        }
    }
}
