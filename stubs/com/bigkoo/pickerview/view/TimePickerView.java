/*
 * Keeps year, month and day wheels inside the builder's range and reports the picked day at 00:00
 * of the default time zone. This stub always has exactly these three wheels, so no time of day is
 * picked, unlike PickerView, whose setType can also show hour, minute and second wheels.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for PickerView's date picker: year, month and day wheels kept inside the builder's
 * range (default 1900 to 2100), starting at the builder's date (default today).
 */
public class TimePickerView extends BasePickerView {
    private final WheelView year, month, day;
    private final Calendar start, end;
    private int yearValue, monthValue, dayValue;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : at(1900, 0, 1);
        end = options.endDate != null ? options.endDate : at(2100, 11, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        year = addWheel(options.textXOffsets[0]);
        month = addWheel(options.textXOffsets[1]);
        day = addWheel(options.textXOffsets[2]);
        yearValue = date.get(Calendar.YEAR);
        monthValue = date.get(Calendar.MONTH);
        dayValue = date.get(Calendar.DAY_OF_MONTH);
        year.setOnItemSelectedListener(i -> {
            yearValue = start.get(Calendar.YEAR) + i;
            refresh();
        });
        month.setOnItemSelectedListener(i -> {
            monthValue = firstMonth() + i;
            refresh();
        });
        day.setOnItemSelectedListener(i -> dayValue = firstDay() + i);
        refresh();
    }

    private static Calendar at(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        return c;
    }

    private int firstMonth() {
        return yearValue == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
    }

    private int lastMonth() {
        return yearValue == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
    }

    private boolean sameMonth(Calendar c) {
        return yearValue == c.get(Calendar.YEAR) && monthValue == c.get(Calendar.MONTH);
    }

    private int firstDay() {
        return sameMonth(start) ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay() {
        return sameMonth(end) ? end.get(Calendar.DAY_OF_MONTH)
                : at(yearValue, monthValue, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Clamps month and day into the range after a wheel moved and rebuilds the wheels. */
    private void refresh() {
        monthValue = Math.max(firstMonth(), Math.min(lastMonth(), monthValue));
        dayValue = Math.max(firstDay(), Math.min(lastDay(), dayValue));
        fill(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR), yearValue, 0, "年");
        fill(month, firstMonth(), lastMonth(), monthValue, 1, "月");
        fill(day, firstDay(), lastDay(), dayValue, 0, "日");
    }

    private void fill(WheelView wheel, int from, int to, int value, int shown, String label) {
        List<String> items = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            items.add(String.valueOf(v + shown));
        }
        wheel.setItems(items, label, options.centerLabel);
        wheel.setSelected(value - from);
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(at(yearValue, monthValue, dayValue).getTime(), getClickView());
        }
    }
}
