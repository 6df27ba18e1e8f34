/*
 * Keeps per-day coffee counts in a map keyed by formatted date strings. requestData fetches a
 * range from the auth loader, merges each returned day into the map, then reports success or
 * failure. getCoffeeCount reads from that map afterwards, so a day's count appears only after a
 * successful request covering that day.
 */
package com.elsazo.luckycup.module.coffeecalendar;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CoffeeCalendarServiceImpl implements CoffeeCalendarService {

    /**
     * Entries from earlier requests are never removed; a day returned again is overwritten.
     */
    private final Map<String, Integer> coffeeCalendarMap = new HashMap<>();

    @Override
    public int getCoffeeCount(Date date) {
        // Lookups hit only when DateUtils.formatDate gives the same string as the keys the server
        // returns; a null date throws here.
        String key = DateUtils.formatDate(date.getTime());
        if (coffeeCalendarMap.containsKey(key)) {
            Integer value = coffeeCalendarMap.get(key);
            if (value != null) {
                return value;
            }
        }
        // A missing day, or a stored null, counts as 0.
        return 0;
    }

    @Override
    public void requestData(@NonNull Date start, @NonNull Date end, CoffeeCalendarCallback callback) {
        String startStr = DateUtils.formatDate(start);
        String endStr = DateUtils.formatDate(end);
        String currentStr = DateUtils.formatDate(new Date());
        // The end is clamped to today by comparing formatted strings, which relies on the format
        // sorting in date order; the start is not clamped.
        if (endStr.compareTo(currentStr) > 0) {
            endStr = currentStr;
        }
        AppLogger.debug("咖啡日历： %s -> %s", startStr, endStr);
        LoaderProvider.getInstance().getAuthLoader()
                .getCoffeeCalendar(startStr, endStr)
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject jsonObject) {
                        try {
                            for (String key : jsonObject.keySet()) {
                                // getInteger may store null; getCoffeeCount treats that as 0.
                                coffeeCalendarMap.put(key, jsonObject.getInteger(key));
                            }
                        } catch (Exception e) {
                            // A parse error is logged and onSuccess still fires, keeping any days
                            // stored before the error.
                            AppLogger.error(e.getMessage());
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    @Override
    public String serviceClassPath() {
        return CoffeeCalendarServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }
}
