/*
 * Formats times and durations as Chinese texts. Every timestamp passes through toMillis, so
 * callers may pass server seconds and millisecond values alike. format, calendar and startOfDay
 * build on toMillis, and getDayDiff, built on startOfDay, is the base of the same-day, week and
 * relative-time checks. splitTime and formatDuration split durations into days, hours, minutes and
 * seconds, and the many one-line methods only pass on to them. Each call makes a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.cyvorio.rc.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Times are server timestamps in seconds; values too large to be
 * seconds are read as milliseconds (System.currentTimeMillis()).
 */
public class DateUtil {

    /**
     * Values at or above this are taken as milliseconds; smaller ones are taken as seconds and
     * multiplied by 1000.
     */
    private static final long MILLIS_FROM = 100000000000L;
    /**
     * Below this, formatTime reads its argument as a duration in seconds rather than a timestamp.
     */
    private static final long TIMESTAMP_FROM = 100000000L;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) comes first.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static long toMillis(long time) {
        return time >= MILLIS_FROM ? time : time * 1000L;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar;
    }

    /**
     * Midnight of the time's day in the device's time zone, in milliseconds.
     */
    private static long startOfDay(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar days from start to end (negative when end is the earlier day).
     */
    public static int getDayDiff(long start, long end) {
        // Dividing the gap between two midnights and rounding gives whole days even when a
        // daylight saving change makes a day 23 or 25 hours long.
        return Math.round((startOfDay(end) - startOfDay(start)) / (24 * 3600 * 1000f));
    }

    public static int dayDiff(long start, long end) {
        return getDayDiff(start, end);
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayDiff(time1, time2) == 0;
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isInCurrentWeek(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = calendar(time);
        now.setFirstDayOfWeek(Calendar.MONDAY);
        then.setFirstDayOfWeek(Calendar.MONDAY);
        // Days since Monday: Sunday (1) gives 6, Monday (2) gives 0 and Wednesday (4) gives 2.
        int fromMonday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = getDayDiff(now.getTimeInMillis(), then.getTimeInMillis());
        // On a Wednesday the window runs from 2 days back to 4 days ahead, which is Monday through
        // Sunday.
        return days >= -fromMonday && days < 7 - fromMonday;
    }

    /**
     * Splits end - start seconds into days, hours, minutes and seconds; a past end gives zeros.
     */
    public static int[] splitTime(long end, long start) {
        // A negative span is clamped to 0, so a past end makes every part zero. For example, 93784
        // seconds gives 1, 2, 3, 4.
        long span = Math.max(0, end - start);
        return new int[]{(int) (span / 86400), (int) (span % 86400 / 3600), (int) (span % 3600 / 60), (int) (span % 60)};
    }

    public static int[] getRemainingTime(int end, int now) {
        return splitTime(end, now);
    }

    /**
     * Text of end - now seconds, such as "2天3小时" or "15分钟".
     */
    public static String getRemainTimeText(long end, long now) {
        int[] parts = splitTime(end, now);
        if (parts[0] > 0) {
            return parts[0] + "天" + parts[1] + "小时";
        }
        if (parts[1] > 0) {
            return parts[1] + "小时" + parts[2] + "分钟";
        }
        // Less than a minute left, or an end already past, still shows "1分钟".
        return Math.max(1, parts[2]) + "分钟";
    }

    public static String formatRemainTime(long end, long now) {
        return getRemainTimeText(end, now);
    }

    public static String formatTimeDiff(long end, long now) {
        return getRemainTimeText(end, now);
    }

    public static String formatTimeSpan(long end, long now) {
        return getRemainTimeText(end, now);
    }

    /**
     * Seconds as units from the first one that is not zero, at most maxUnits of them: "1小时5分", "3分20秒".
     */
    public static String formatDuration(long seconds, int maxUnits) {
        long[] values = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        String[] units = {"天", "小时", "分", "秒"};
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        // Once a unit is shown, the units after it are shown too, zeros included. 3900 with
        // maxUnits 2 gives "1小时5分", and 3600 with 4 gives "1小时0分0秒".
        for (int i = 0; i < values.length && shown < maxUnits; i++) {
            if (shown > 0 || values[i] > 0) {
                sb.append(values[i]).append(units[i]);
                shown++;
            }
        }
        // Zero seconds, or maxUnits 0, gives "0秒".
        return shown == 0 ? "0秒" : sb.toString();
    }

    public static String formatDuration(long seconds) {
        return formatDuration(seconds, 4);
    }

    /**
     * A cost in seconds; null when it is unknown (negative).
     */
    public static String formatCostTime(int seconds) {
        return seconds < 0 ? null : formatDuration(seconds);
    }

    public static String formatSpendTime(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatUseTime(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * Seconds as a clock "mm:ss" (minutes may pass 59).
     */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        // 125 seconds gives "02:05"; negative input shows as "00:00".
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatSecondsToTime(int seconds) {
        return formatSeconds(seconds);
    }

    public static String formatTime(int seconds) {
        return formatTime((long) seconds);
    }

    public static String formatTime(long seconds, int maxUnits) {
        return formatDuration(seconds, maxUnits);
    }

    /**
     * A timestamp as its time of day "HH:mm"; a value too small to be a timestamp is a
     * duration in seconds, shown "mm:ss".
     */
    public static String formatTime(long time) {
        if (time < TIMESTAMP_FROM) {
            // The value fits an int here because it is below TIMESTAMP_FROM.
            return formatSeconds((int) time);
        }
        return format(time, "HH:mm");
    }

    public static String formatTime(long time, long now) {
        return formatRelativeTime(time, now);
    }

    /**
     * Seconds left as "HH:mm:ss".
     */
    public static String formatCountdown(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * Milliseconds as "mm:ss", or a timestamp as its time of day.
     */
    public static String getTimeString(long time) {
        // A value below MILLIS_FROM is taken as the milliseconds of a duration, so 65000 gives
        // "01:05".
        if (time < TIMESTAMP_FROM * 1000L && time < MILLIS_FROM) {
            return formatSeconds((int) (time / 1000));
        }
        return format(time, "HH:mm");
    }

    public static String formatClock(long time) {
        return format(time, "HH:mm");
    }

    public static String formatHourMinute(long time) {
        return format(time, "HH:mm");
    }

    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDate(String time, String pattern) {
        try {
            // A text that is not a number is returned unchanged.
            return format(Long.parseLong(time.trim()), pattern);
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String formatDateTime(long time) {
        return format(time, "M月d日 HH:mm");
    }

    public static String formatStartTime(long time) {
        return formatDateTime(time);
    }

    public static String formatEndTime(long time) {
        return formatDateTime(time);
    }

    public static String formatDayText(long time) {
        return format(time, "M月d日");
    }

    public static String getDateText(long time) {
        return formatDayText(time);
    }

    public static String formatDayLabel(long time) {
        return WEEK_DAYS[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * "今天 08:30", "昨天 ...", "明天 ..." near now, else the date and time.
     */
    public static String formatRelativeTime(long time, long now) {
        // Positive when time falls on a later day than now, so 1 means tomorrow.
        int days = getDayDiff(now, time);
        String clock = format(time, "HH:mm");
        if (days == 0) {
            return "今天 " + clock;
        } else if (days == -1) {
            return "昨天 " + clock;
        } else if (days == 1) {
            return "明天 " + clock;
        } else if (calendar(time).get(Calendar.YEAR) != calendar(now).get(Calendar.YEAR)) {
            return format(time, "yyyy年M月d日 HH:mm");
        }
        return format(time, "M月d日 HH:mm");
    }

    public static String formatRelativeDate(long time, long now) {
        return formatRelativeTime(time, now);
    }

    public static String formatDeadline(long time, long now) {
        return formatRelativeTime(time, now);
    }

    /**
     * "yyyy-MM-dd" to milliseconds; 0 when it does not parse.
     */
    public static long parseDateMillis(String date) {
        try {
            // The date is parsed as midnight in the device's time zone. A null input lands in the
            // catch and also gives 0.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
