package com.cyvorio.rc.commons.xutils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date and time helpers of the common code: those of the app's DateUtil, and the few its callers
 * here add.
 */
public class DateUtil extends com.cyvorio.rc.base.utils.DateUtil {

    /** Seconds as [hours, minutes, seconds]. */
    public static List<Integer> getHourMinSecond(int seconds) {
        int s = Math.max(0, seconds);
        List<Integer> list = new ArrayList<Integer>();
        list.add(s / 3600);
        list.add(s % 3600 / 60);
        list.add(s % 60);
        return list;
    }

    /** Whether the time of day now lies from startHour:startMinute up to endHour:endMinute. */
    public static boolean isInTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes >= startHour * 60 + startMinute && minutes < endHour * 60 + endMinute;
    }

}
