/*
 * Row delegate for the coffee calendar, items of type 0x6. Binding points the calendar at the
 * item's seed date, titles the row with that date's month, and makes the month title send event 3,
 * which MineAdapter turns into a month picker request.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coffeecalendar.CoffeeCellBackground;
import com.elsazo.luckycup.module.coffeecalendar.calendar.CalendarView;
import com.elsazo.luckycup.module.main.fragment.mine.model.CoffeeCalendarItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;

public class CoffeeCalendarDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x6;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        CoffeeCalendarViewHolder viewHolder = new CoffeeCalendarViewHolder(holder.itemView);
        viewHolder.container.setBackground(new CoffeeCellBackground());
        viewHolder.bind((CoffeeCalendarItem)itemData);
        // Passes the original item so MineAdapter can cast it back to CoffeeCalendarItem and read
        // its seed date; no extra data is sent, so the map is null.
        viewHolder.monthText.setOnClickListener(v -> notifyListener(3, itemData, position, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_coffee_calendar;
    }

    static class CoffeeCalendarViewHolder {
        // 基础控件
        View container;
        CalendarView calendar;
        View monthLayout;
        TextView monthText;

        @SuppressLint("SimpleDateFormat")
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月咖啡日历");

        public CoffeeCalendarViewHolder(View view) {
            container = view.findViewById(R.id.calendar_container);
            calendar = view.findViewById(R.id.calendar);
            monthLayout = view.findViewById(R.id.calendar_month_layout);
            monthText = view.findViewById(R.id.calendar_month);
        }

        public void bind(CoffeeCalendarItem item) {
            calendar.setInitDate(item.getSeedDate());
            String format = dateFormat.format(item.getSeedDate());
            // Drops the leading zero of months 01 to 09, so 03月咖啡日历 shows as 3月咖啡日历, while months
            // 10 to 12 are left as they are.
            if (format.startsWith("0")) {
                monthText.setText(format.substring(1));
            } else {
                monthText.setText(format);
            }
        }

    }

}
