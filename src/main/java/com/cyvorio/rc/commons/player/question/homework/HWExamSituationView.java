package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;

/**
 * 英语情景问答的作答结果: the situation with the student's answer and its score.
 */
public class HWExamSituationView extends HWBlankQuestionView {

    public HWExamSituationView(Context context) {
        super(context);
    }
}
