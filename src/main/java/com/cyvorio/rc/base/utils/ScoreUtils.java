/*
 * Maps a score to a localized rating string from the app's resources, using the bands 85 and up,
 * 70 to 84, 60 to 69, and below 60.
 */
package com.cyvorio.rc.base.utils;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.App;

public class ScoreUtils {

    private static float scoreFactor = 1.0f;

    /**
     * score is multiplied by scoreFactor and narrowed back to int, so a fraction is dropped: 84.9
     * would become 84. Negative scores fall into the failed band.
     */
    public static String getScoreDescription(int score){
        score *= scoreFactor;
        if (score >= 85) {
            return App.getAppContext().getString(R.string.voice_result_excellent);
        } else if (score >= 70 && score < 85) {
            return App.getAppContext().getString(R.string.voice_result_good);
        } else if (score >= 60 && score < 70) {
            return App.getAppContext().getString(R.string.voice_result_pass);
        } else {
            return App.getAppContext().getString(R.string.voice_result_failed);
        }
    }
}
