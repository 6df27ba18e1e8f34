/*
 * Adapter for the calendar grid. It registers the header binder and the date-cell binder; the
 * date-cell binder holds this adapter so its cells are bound against it.
 */
package com.elsazo.luckycup.module.coffeecalendar.calendar.binder;

import android.content.Context;

import com.elsazo.mxadapter.base.IItem;

import app.adapter.ItemAdapter;

import java.util.List;

public class CalendarAdapter extends ItemAdapter<IItem> {
    public CalendarAdapter(Context context, List<IItem> items) {
        super(context, items);
        registerItemType(new TitleItemBinder());
        registerItemType(new DateItemBinder(this));
    }

    public void onItemSelected(IItem item) {

    }
}
