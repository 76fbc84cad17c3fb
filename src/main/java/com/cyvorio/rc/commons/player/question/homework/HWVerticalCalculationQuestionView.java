package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * 竖式计算题的作答结果: each digit the student wrote in its cell of the written calculation, blue
 * where right and red where wrong, and the right digits where shown.
 */
public class HWVerticalCalculationQuestionView extends HWBlankQuestionView {

    public HWVerticalCalculationQuestionView(Context context) {
        super(context);
    }

    public HWVerticalCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As {@link #showQuestion(View, QuestionInfo, String)}, with the student's digits only when
     * fillAnswer.
     */
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey, boolean fillAnswer) {
        setIsFillAnswer(fillAnswer);
        showQuestion(view, questionInfo, sourceKey);
    }
}
