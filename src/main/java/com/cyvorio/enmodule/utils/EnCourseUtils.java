/*
 * Classifies exam paper type codes given as strings. One test picks out 3005, 3006 and 3009,
 * another picks out 3002 to 3004, and a lookup gives Chinese display names for 3002 to 3004.
 */
package com.cyvorio.enmodule.utils;

import android.text.TextUtils;

public class EnCourseUtils {

    public static boolean isSpecialExamType(String paperType) {
        // TextUtils.equals accepts null, so a null paperType matches nothing and the method
        // returns false.
        boolean englishGrammarExam = TextUtils.equals(paperType, "3005");
        boolean interactiveTaskExam = TextUtils.equals(paperType, "3006");
        boolean pictureBookExam = TextUtils.equals(paperType, "3009");
        return englishGrammarExam || interactiveTaskExam || pictureBookExam;
    }

    public static String getExamTypeName(String paperType) {
        // Any other code, null included, leaves the empty string, so an empty result means there
        // is no name.
        String examTypeName = "";
        if (TextUtils.equals(paperType, "3002")) {
            examTypeName = "单元检测";
        } else if (TextUtils.equals(paperType, "3003")) {
            examTypeName = "期中检测";
        } else if (TextUtils.equals(paperType, "3004")) {
            examTypeName = "期末检测";
        }
        return examTypeName;
    }

    /**
     * 单元检测、期中考试、期末考试
     */
    public static boolean isPeriodicExam(String paperType) {
        // These are the same three codes getExamTypeName names, so a true result here always comes
        // with a non-empty name there.
        boolean unitExam = TextUtils.equals(paperType, "3002");
        boolean midExam = TextUtils.equals(paperType, "3003");
        boolean finalExam = TextUtils.equals(paperType, "3004");
        return unitExam || midExam || finalExam;
    }

}
