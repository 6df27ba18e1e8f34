/*
 * Binds the weekday header cells of the calendar grid. isForItem and isEnabled accept only
 * TitleItem, and bindView writes the item's title into the title_text view of item_calendar_title.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar.binder;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coffeecalendar.calendar.model.TitleItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

public class TitleItemBinder extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item instanceof TitleItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calendar_title;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item instanceof TitleItem;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A new holder is created on each bind, so the text view is looked up again rather than
        // cached on the view.
        TitleViewHolder titleViewHolder = new TitleViewHolder(holder.itemView);
        titleViewHolder.bind((TitleItem) item);
    }

    static class TitleViewHolder {

        TextView titleText;

        View itemView;

        public TitleViewHolder(View itemView) {
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.title_text);
        }

        public void bind(TitleItem item) {
            titleText.setText(item.getTitle());
        }
    }
}
