package com.cyvorio.rc.commons.xutils;

import android.graphics.Color;

import com.cyvorio.rc.commons.R;

/**
 * Score helpers of the common code: those of the app's ScoreUtils, and the icon, text and colour
 * of a score (good from 85, passed from 60).
 */
public class ScoreUtils extends com.cyvorio.rc.base.utils.ScoreUtils {

    public static int getScoreIcon(int score) {
        return score >= 60 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red;
    }

    public static String getScoreText(int score) {
        return score + "分";
    }

    public static int getScoreColor(int score) {
        if (score >= 85) {
            return Color.parseColor("#3cb371");
        }
        return score >= 60 ? Color.parseColor("#ff9800") : Color.parseColor("#f44336");
    }
}
