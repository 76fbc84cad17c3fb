/*
 * Rebuilds one TextView per sentence each time data is set, stacked vertically.
 */
package com.cyvorio.enmodule.playnative.base.question.EngRole;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

import java.util.List;

/**
 * Lists a student's role-reading sentences, one line each: who reads it, the sentence and its
 * score.
 */
public class EnRoleStudentDetailView extends LinearLayout {

    public EnRoleStudentDetailView(Context context) {
        this(context, null);
    }

    public EnRoleStudentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<EnVoiceQuestionInfo> data) {
        // Old lines are cleared first, so repeated calls replace rather than add; null data leaves
        // the view empty.
        removeAllViews();
        if (data == null) {
            return;
        }
        for (EnVoiceQuestionInfo info : data) {
            TextView line = new TextView(getContext());
            String text = info.voiceInfo == null ? "" : info.voiceInfo.englishText;
            // A nickname N, the sentence Hi and score 8 show as "N: Hi  8"; with no nickname it is
            // "Hi  8". A null voiceInfo gives empty sentence text.
            line.setText((info.nickname == null ? "" : info.nickname + ": ") + text + "  " + info.score);
            addView(line);
        }
    }
}
