/*
 * Binds DateItem cells in the calendar grid and turns taps on current-month days into item events.
 * bindView wraps the recycled view in a new DateViewHolder, which styles it from the day of the
 * week, the month status, the today flag and the coffee count. bindView then sets a click listener
 * that reports action 0 only for current-month cells.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar.binder;

import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.coffeecalendar.calendar.model.DateItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import java.util.Calendar;

public class DateItemBinder extends BaseItemDelegate {

    private CalendarAdapter adapter;

    public DateItemBinder(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isForItem(IItem item, int position) {
        return item instanceof DateItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calendar_item;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item instanceof DateItem;
    }

    /**
     * The holder looks up its views again on every bind. The listener captures this bind's item
     * and position and replaces any listener set by an earlier bind of the same view.
     */
    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        DateItem dateItem = (DateItem) item;

        DateViewHolder viewHolder = new DateViewHolder(holder.itemView);
        viewHolder.bind(adapter, dateItem);
        viewHolder.itemView.setOnClickListener((v) -> {
            if (dateItem.getMonthStatus() == 0) { // 属于当前月份
                notifyListener(0, item, position, null);
            }
        });
    }

    static class DateViewHolder {
        TextView dateText;
        View selectFlag;

        View itemView;
        Calendar calendar = Calendar.getInstance();

        public DateViewHolder(View itemView) {
            this.itemView = itemView;
            dateText = itemView.findViewById(R.id.date_text);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }

        public void bind(CalendarAdapter adapter, DateItem item) {
            calendar.setTime(item.getDate());

            // Weekend days get grey text and weekdays dark text; this base colour is set first so
            // the coffee branch below can override it.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SATURDAY:
                case Calendar.SUNDAY:
                    dateText.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    break;
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                case Calendar.FRIDAY:
                    dateText.setTextColor(ColorUtils.getColor(R.color.black_333333));
                    break;
            }

            if (item.getMonthStatus() == 0) {

                // Today gets a 24dp square with a 12dp corner radius, which draws a grey circle.
                // Other days only clear the background, so the flag keeps whatever size an earlier
                // bind gave it.
                if (item.isToday()) {
                    DimenUtils.setViewWidth(selectFlag, DimenUtils.dp2px(24));
                    DimenUtils.setViewHeight(selectFlag, DimenUtils.dp2px(24));
                    selectFlag.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(12), ColorUtils.getColor(R.color.grey_background)));
                } else {
                    selectFlag.setBackground(null);
                }

                int dayValue = calendar.get(Calendar.DAY_OF_MONTH);
                dateText.setText(String.valueOf(dayValue));

                // Checked after the today branch, so a day with coffee shows the 23x35dp icon and
                // red text even when it is today.
                if (item.getCoffeeCount() > 0) {
                    DimenUtils.setViewWidth(selectFlag, DimenUtils.dp2px(23));
                    DimenUtils.setViewHeight(selectFlag, DimenUtils.dp2px(35));
                    selectFlag.setBackgroundResource(R.drawable.icon_calendar_select);
                    dateText.setTextColor(ColorUtils.getColor(R.color.red));
                }

            } else {
                // Padding days from neighbouring months render as blank cells.
                selectFlag.setBackground(null);
                dateText.setText("");
            }
        }
    }
}
