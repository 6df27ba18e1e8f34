/*
 * Shows one month as a grid: a RecyclerView with a seven-column GridLayoutManager holds seven
 * weekday headers followed by the cells from CalendarBuilder, so each row is one week. setInitDate
 * must run before the grid shows anything, because it builds the items and attaches a new
 * CalendarAdapter. Taps that the adapter reports on date cells reach the registered
 * DateSelectListener with that cell's date.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.module.coffeecalendar.calendar.binder.CalendarAdapter;
import com.elsazo.luckycup.module.coffeecalendar.calendar.model.DateItem;
import com.elsazo.luckycup.module.coffeecalendar.calendar.model.TitleItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DateUtils;

import app.adapter.ItemEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout implements ItemEventListener {
    private final RecyclerView recyclerView;
    private Date initDate;
    private CalendarAdapter adapter;
    /**
     * A single list handed to each new adapter; setInitDate clears and refills it.
     */
    private final List<IItem> items = new ArrayList<>();

    private DateSelectListener dateSelectListener;

    public CalendarView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDate = DateUtils.getDate(0);
        setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the grid takes the full width and the
        // height of its rows.
        addView(recyclerView, new LayoutParams(-1, -2));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
    }

    public void setInitDate(Date date) {
        this.initDate = date;

        items.clear();

        // The header order matches CalendarBuilder's Sunday-first padding, and the seven titles
        // fill exactly the first grid row.
        items.add(new TitleItem("Sun"));
        items.add(new TitleItem("Mon"));
        items.add(new TitleItem("Tue"));
        items.add(new TitleItem("Wed"));
        items.add(new TitleItem("Thu"));
        items.add(new TitleItem("Fri"));
        items.add(new TitleItem("Sat"));

        List<DateItem> dateItems = CalendarBuilder.buildMonth(date);
        items.addAll(dateItems);

        // A fresh adapter is created and attached on every call, so any state held by the earlier
        // adapter is dropped.
        adapter = new CalendarAdapter(getContext(), items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public Date getInitDate(){
        return initDate;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onItemEvent(int action, IItem item, int position, Map<String, Object> extras) {
        // Title cells are ignored, and DateItemBinder only reports clicks on current-month cells,
        // so the listener only receives dates of the shown month. The whole grid is rebound after
        // the selection call.
        if (item instanceof DateItem) {
            adapter.onItemSelected(item);
            adapter.notifyDataSetChanged();
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(((DateItem) item).getDate());
            }
        }
    }

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }
}
