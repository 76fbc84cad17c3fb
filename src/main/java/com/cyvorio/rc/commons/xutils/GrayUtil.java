package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.AppPreferences;

/**
 * Features given to a part of the users first ("gray" release). Each switch is a setting of the
 * online config, which the config service keeps in the preferences; "1" turns it on.
 */
public class GrayUtil {

    private static boolean isOn(String key) {
        return "1".equals(AppPreferences.getStringValue(key));
    }

    public static boolean isGray() {
        return isOn("isGray");
    }

    public static boolean isRankEnabled() {
        return isOn("rankEnabled");
    }

    public static boolean isTaskRewardEnabled() {
        return isOn("taskRewardEnabled");
    }

    public static boolean isFreePracticeOpen() {
        return isOn("freePracticeOpen");
    }

    public static boolean useStudyCardPayment() {
        return isOn("studyCardPayment");
    }
}
