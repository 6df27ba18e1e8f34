/*
 * Builds the day cells for one month of a Sunday-first, seven-column calendar. buildMonth first
 * pads the front with the last days of the previous month. It then adds every day of the month
 * with its coffee count from CoffeeCalendarService and a today flag. Finally it pads the back with
 * days of the next month so the list length is a multiple of seven.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.coffeecalendar.CoffeeCalendarService;
import com.elsazo.luckycup.module.coffeecalendar.calendar.model.DateItem;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarBuilder {

    /**
     * Takes any date inside the target month and uses only its year and month. Padding cells keep
     * their default count of 0 and today flag of false.
     */
    public static List<DateItem> buildMonth(Date date) {

        AppLogger.debug("日期：" + DateUtils.formatDate(date));

        List<DateItem> list = new ArrayList<>();

        // 系统日期
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 此时calendar的日期
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR); // 年份
        int month = calendar.get(Calendar.MONTH);   // 月份

        // 获取当月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK); // 当月第一天是星期几

        // 用上月日期补齐第一行
        AppLogger.debugFormat("当月第一天：%s 是星期 %s", DateUtils.formatDate(calendar.getTime()), firstWeekDay - 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so stepping back firstWeekDay days lands
        // on the Saturday before the first week, and the loop then adds firstWeekDay - 1 padding
        // days. Example: a 1st on Wednesday (4) steps back to Saturday and yields Sunday, Monday
        // and Tuesday; a 1st on Sunday yields none.
        calendar.add(Calendar.DAY_OF_MONTH, -firstWeekDay);

        for (int i = 1; i < firstWeekDay; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            DateItem dateItem = new DateItem(calendar.getTime());
            dateItem.setMonthStatus(-1);
            list.add(dateItem);
        }

        // 设置当月日历
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        while (calendar.get(Calendar.MONTH) == month) {
            DateItem dateItem = new DateItem(calendar.getTime());

            // 饮用咖啡数量
            int count = ServiceManager.getService(CoffeeCalendarService.class).getCoffeeCount(calendar.getTime());
            dateItem.setCoffeeCount(count);

            boolean today = currentYear == calendar.get(Calendar.YEAR) && currentMonth == calendar.get(Calendar.MONTH) && currentDay == calendar.get(Calendar.DAY_OF_MONTH);
            dateItem.setToday(today);

            list.add(dateItem);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 用下月日期补齐最后一行
        if (list.size() % 7 != 0) {
            // The calendar now sits on the next month's 1st. Example: 3 padding cells + 31 days =
            // 34, 34 % 7 = 6, so one next-month cell completes the row.
            int lastSize = 7 - list.size() % 7;
            for (int j = 0; j < lastSize; j++) {
                DateItem dateItem = new DateItem(calendar.getTime());
                dateItem.setMonthStatus(1);
                list.add(dateItem);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        return list;
    }
}
