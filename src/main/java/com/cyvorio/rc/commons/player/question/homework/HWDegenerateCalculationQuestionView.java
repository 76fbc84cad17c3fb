package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 递等式计算题的作答结果: each step the student wrote in its blank, and the right steps where shown.
 */
public class HWDegenerateCalculationQuestionView extends HWBlankQuestionView {

    public HWDegenerateCalculationQuestionView(Context context) {
        super(context);
    }

    public HWDegenerateCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
