package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;

/**
 * 递等式计算题的作答结果: each step the student wrote in its blank, and the right steps where shown.
 */
public class HWDegenerateCalculationQuestionView extends HWBlankQuestionView {

    public HWDegenerateCalculationQuestionView(Context context) {
        super(context);
    }
}
