/*
 * Formats second-based timestamps as Chinese-style date and time text through one shared
 * formatter.
 */
package com.cyvorio.enmodule.utils;

import com.cyvorio.rc.commons.xutils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnDateUtils extends DateUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm");

    public static String formatTimestamp(Long timestamp){
        // The input is in seconds and is multiplied by 1000 to get milliseconds; a null Long fails
        // when unboxed.
        Date d = new Date(timestamp * 1000);
        return dateFormat.format(d);
    }
}
