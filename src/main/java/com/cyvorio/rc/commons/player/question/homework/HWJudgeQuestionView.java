package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 判断题的作答结果: the statement with the student's judgement, and the right one where shown.
 */
public class HWJudgeQuestionView extends HWBlankQuestionView {

    public HWJudgeQuestionView(Context context) {
        super(context);
    }

    public HWJudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
