/*
 * Helpers used by arena screens to open a link from a fragment and to convert between grade names
 * and grade numbers. openUrl shows a toast instead of launching when the link is empty, and
 * another when no activity can handle it. gradeToNumber and gradeToName are inverses for the six
 * names and the numbers one to six, with anything else mapped to the first grade. parseGradeNum
 * falls back to the logged-in user's grade when no name is given.
 */
package com.example.rapid.arena.Util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;

/**
 * 功能介绍:工具类
 *
 */

public class Utils {

    /**
     * isEmpty treats both null and "" as empty. Only ActivityNotFoundException is caught, so any
     * other failure from startActivity propagates to the caller.
     */
    public static void openUrl(BaseUIFragment fragment, String url) {
        if(TextUtils.isEmpty(url)) {
            ToastUtils.showToast(fragment.getContext(), "跳转链接为空");
            return;
        }
        try{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Uri.parse does not check the text, so a malformed link only fails when no activity
            // accepts it.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            fragment.startActivity(intent);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
            ToastUtils.showToast(fragment.getContext(), "请升级星光助手为最新版本");
        }
    }

    /**
     * A null grade throws NullPointerException in the switch. For example, "FourthGrade" gives 4,
     * and an unknown name such as "Grade4" gives 1.
     */
    public static int gradeToNumber(String grade){
        switch (grade){
            case "FirstGrade":
                return 1;
            case "SecondGrade":
                return 2;
            case "ThirdGrade":
                return 3;
            case "FourthGrade":
                return 4;
            case "FifthGrade":
                return 5;
            case "SixthGrade":
                return 6;
            // Unknown names are indistinguishable from FirstGrade in the result.
            default:
                return 1;
        }
    }

    /**
     * The number of the arena's saved grade (a name as gradeToNumber reads it); with none saved
     * yet, the signed-in user's own grade.
     */
    public static int parseGradeNum(String grade) {
        // The empty check comes first, so a null grade never reaches gradeToNumber's switch.
        return TextUtils.isEmpty(grade) ? com.cyvorio.rc.modules.utils.Utils.getLoginUser().grade : gradeToNumber(grade);
    }

    /**
     * Numbers outside one to six, such as 0, 7 or negatives, all give "FirstGrade". A round trip
     * through gradeToNumber returns the same name for the six known names.
     */
    public static String gradeToName(int grade){
        switch (grade){
            case 1:
                return "FirstGrade";
            case 2:
                return "SecondGrade";
            case 3:
                return "ThirdGrade";
            case 4:
                return "FourthGrade";
            case 5:
                return "FifthGrade";
            case 6:
                return "SixthGrade";
            default:
                return "FirstGrade";
        }
    }


}
