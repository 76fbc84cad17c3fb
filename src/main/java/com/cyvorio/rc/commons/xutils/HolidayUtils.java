package com.cyvorio.rc.commons.xutils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers of the holiday homework lists: the day labels of a homework and the position of
 * today's homework in the last list read (-1 when it holds none).
 */
public class HolidayUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** The position of today's homework in the last holiday list read; -1 when none. */
    public static int todayIndex = -1;

    public static boolean isToday(long timeMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The day of the week, e.g. "周一". */
    public static String getWeekDay(long timeMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        return WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The date as month and day, e.g. "07.15". */
    public static String getDateString(long timeMillis) {
        return new SimpleDateFormat("MM.dd", Locale.CHINA).format(timeMillis);
    }

}
