/*
 * Decides whether a switch named by a Pure constant is on by reading a string preference mapped
 * from that constant. A missing or empty preference counts as allowed; otherwise only the value
 * "0" allows it.
 */
package com.cyvorio.rc.modules.utils;

import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;

/**
 * 该类用来判断纯粹是否被允许了
 */

public class PureUtils {


    public static boolean isPureAllowed(Pure pure) {
        String param = null;
        switch (pure) {
            case PARENT_AWARD_GUIDE:
                param = AppPreferences.getStringValue("parent_award_guide");
                break;
            case BOOK_GIFT:
                param = AppPreferences.getStringValue("book_gift");
                break;
            case HOMEWORK_RANK_LIST:
                param = AppPreferences.getStringValue("homework_rank_list");
                break;
            case INTEGRAL_RANK_LIST:
                param = AppPreferences.getStringValue("integral_rank_list");
                break;
            case BUSINESS_PLAN:
                param = AppPreferences.getStringValue("business_plan");
                break;
            case PARENT_CLASS_GUIDE:
                param = AppPreferences.getStringValue("parent_class_guide");
                break;
            case IS_GRAY_POSITION:
                param = AppPreferences.getStringValue("isGrayPosition");
                break;
        }
        // Pure constants with no case here, such as SHANGHAI, leave param null and so always
        // return true.
        if (TextUtils.isEmpty(param)) {
            return true;
        }
        // Any other stored value, such as "1", returns false.
        return "0".equals(param);
    }

    /**
     * 纯粹枚举
     */
    public enum Pure {
        PARENT_AWARD_GUIDE,
        BOOK_GIFT,
        HOMEWORK_RANK_LIST,
        INTEGRAL_RANK_LIST,
        BUSINESS_PLAN,
        PARENT_CLASS_GUIDE,
        SHANGHAI,
        IS_GRAY_POSITION
    }
}
