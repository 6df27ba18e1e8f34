/*
 * Contract for fetching per-day coffee counts over a date range, reading one day's count, and
 * reporting a fetch's success or failure.
 */
package com.elsazo.luckycup.module.coffeecalendar;

import com.elsazo.service.IService;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface CoffeeCalendarService extends IService {

    void requestData(@NotNull Date start, @NotNull Date end, CoffeeCalendarCallback callback);

    int getCoffeeCount(Date date);

    interface CoffeeCalendarCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
