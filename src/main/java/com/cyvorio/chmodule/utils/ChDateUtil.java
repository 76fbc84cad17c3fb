package com.cyvorio.chmodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the Chinese module.
 */
public class ChDateUtil {

    /**
     * A time in seconds as its local date, for example "2019-09-01".
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
