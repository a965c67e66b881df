package com.app.ffcs.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day lists and time strings for the EPG screens.
 */
public class TimeUtils {
    /** Days before today and after today that getFeturePast lists. */
    private static final int PAST_DAYS = 3;
    private static final int NEXT_DAYS = 3;
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** One day tab: weekday name, display date ("4.21") and date as yyyyMMdd. */
    public static class WeekDay {
        public String week;
        public String day;
        public String date;
    }

    /**
     * The past days, today and the next days, oldest first.
     */
    public static List<WeekDay> getFeturePast() {
        List<WeekDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -PAST_DAYS);
        for (int i = 0; i <= PAST_DAYS + NEXT_DAYS; i++) {
            WeekDay weekDay = new WeekDay();
            weekDay.week = WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            weekDay.day = (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
            weekDay.date = long2Str(calendar.getTimeInMillis(), "yyyyMMdd");
            days.add(weekDay);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Now in the pattern; a null pattern gives "yyyyMMdd HHmmss", which without its space
     * compares with the 14-digit EPG times.
     */
    public static String getStringToday(String pattern) {
        return long2Str(System.currentTimeMillis(), pattern == null ? "yyyyMMdd HHmmss" : pattern);
    }

    public static String long2Str(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The millis of a time in the pattern, e.g. a 14-digit EPG time with "yyyyMMddHHmmss". */
    public static long str2Long(String time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time, new ParsePosition(0)).getTime();
    }
}
