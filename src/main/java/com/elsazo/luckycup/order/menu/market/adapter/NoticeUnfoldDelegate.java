/*
 * Renders one shop notice, item type 28, by putting its shopNotice text into a single text view.
 * AllNoticeDelegate's nested list uses it for each of its rows.
 */
package com.elsazo.luckycup.order.menu.market.adapter;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.market.NoticeInfoItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class NoticeUnfoldDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem dataItem, int position) {
        return dataItem.getDataItemType() == 28;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        return dataItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // Each bind builds a new holder and looks up the text view again, so the holder keeps no
        // state between rows.
        new NoticeUnfoldHolder(holder.itemView).bind((NoticeInfoItem) item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notice_unfold;
    }

    static class NoticeUnfoldHolder {
        TextView noticeDesc;

        NoticeUnfoldHolder(View rootView) {
            noticeDesc = rootView.findViewById(R.id.notice_desc);
        }

        public void bind(NoticeInfoItem noticeInfoItem) {
            // A null item returns early, which leaves the text view showing its previous content,
            // possibly a recycled row's notice.
            if (null == noticeInfoItem) {
                return;
            }
            noticeDesc.setText(noticeInfoItem.shopNotice);
        }
    }
}
