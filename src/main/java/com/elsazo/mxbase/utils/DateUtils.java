/*
 * Formats and parses date strings in two fixed patterns, and answers time-window questions against
 * the current clock. parseTime is the shared entry point: every method that takes a string goes
 * through it. It maps empty or unparseable text to 0, which toDisplayDate, isRecent and
 * isWithinRefundWindow treat as no date. A new SimpleDateFormat is built on each call, so no
 * formatter instance is shared between threads.
 */
package com.elsazo.mxbase.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期：日期文本为 yyyy-MM-dd，时间文本为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * One day in milliseconds is 86,400,000; the L suffix makes the product long, so multiples
     * such as 7 days don't overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /** 新获得：开始时间在这段时间以内 */
    private static final long RECENT_WINDOW = 3 * DAY;
    /** 可退款：支付后这段时间以内 */
    private static final long REFUND_WINDOW = 7 * DAY;

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static String formatDate(Date date) {
        return formatter(DATE).format(date);
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatter(DATE_TIME).format(new Date(millis));
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd，返回毫秒；空文本或格式不对时返回 0
     */
    public static Long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        // The longer pattern is tried first. A date-only string fails it and falls through to
        // yyyy-MM-dd, which gives midnight local time.
        for (String pattern : new String[]{DATE_TIME, DATE}) {
            try {
                return formatter(pattern).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }

    /**
     * 今天的日期文本
     */
    public static String getToday() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * 今天起偏移 days 天的那一刻
     */
    public static Date getDate(int days) {
        // days * DAY is long arithmetic, so getDate(-1) is exactly 86,400,000 ms before now, not
        // calendar midnight.
        return new Date(System.currentTimeMillis() + days * DAY);
    }

    public static String getYear(String dateTime) {
        return String.valueOf(toCalendar(dateTime).get(Calendar.YEAR));
    }

    public static String getMonth(String dateTime) {
        // Calendar.MONTH is zero-based, hence the + 1.
        return String.valueOf(toCalendar(dateTime).get(Calendar.MONTH) + 1);
    }

    public static Calendar toCalendar(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        // Unparseable text leaves the calendar at epoch millisecond 0, so getYear and getMonth
        // then describe that instant.
        calendar.setTimeInMillis(parseTime(dateTime));
        return calendar;
    }

    /**
     * 显示用的日期（yyyy-MM-dd）；无法解析时为空文本
     */
    public static String toDisplayDate(String dateTime) {
        long millis = parseTime(dateTime);
        return millis == 0 ? "" : formatDate(millis);
    }

    public static boolean isRecent(String startTime) {
        long start = parseTime(startTime);
        long now = System.currentTimeMillis();
        // The start must not lie in the future and must be less than 3 days ago. For example, a
        // start 2 days ago gives 172,800,000 < 259,200,000, so the result is true.
        return start > 0 && start <= now && now - start < RECENT_WINDOW;
    }

    public static boolean isWithinRefundWindow(String payTime) {
        long pay = parseTime(payTime);
        // Unlike isRecent, a future pay time gives a negative difference and also returns true. A
        // payment 8 days ago gives 691,200,000 ≥ 604,800,000, so the result is false.
        return pay > 0 && System.currentTimeMillis() - pay < REFUND_WINDOW;
    }
}
