/*
 * Classifies exam type codes given as strings and maps three of them to Chinese display titles.
 * Each check uses TextUtils.equals, so a null code matches nothing and is treated as an ordinary
 * exam.
 */
package com.cyvorio.rc.modules.utils;

import android.text.TextUtils;

public class EnCourseUtils {

    public static boolean isSpecialExam(String examType) {
        boolean isUnitTest = TextUtils.equals(examType, "3005");
        boolean isPeriodTest = TextUtils.equals(examType, "3006");
        // True for codes 3005 and 3006; code 3006 alone also satisfies isPeriodEndExam.
        return isUnitTest || isPeriodTest;
    }

    public static String getExamName(String examType) {
        String title = "";
        if (TextUtils.equals(examType, "3002")) {
            title = "单元检测";
        } else if (TextUtils.equals(examType, "3003")) {
            title = "期中检测";
        } else if (TextUtils.equals(examType, "3004")) {
            title = "期末检测";
        }
        // Any code other than 3002, 3003 or 3004, including null, yields an empty title.
        return title;
    }

    public static boolean isUnitOrPeriodExam(String examType){
        return TextUtils.equals(examType, "3002") || TextUtils.equals(examType, "3003")
                || TextUtils.equals(examType, "3004");
    }

    public static boolean isPeriodEndExam(String examType){
        return TextUtils.equals(examType, "3006");
    }

    /**
     * "3007" (单词英雄): its questions stand in one list, with no section titles.
     */
    public static boolean isNoSectionCourse(String examType) {
        return TextUtils.equals(examType, "3007");
    }
}
