package com.cyvorio.rc.commons.player.question.homework;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

/**
 * A question of a homework overview: shows the question with the student's answers, and the right
 * answers where the question asks for them. view is the list that holds it: the texts of its rows
 * are kept there under sourceKey.
 */
public interface IHWQuestionView {

    void showQuestion(View view, QuestionInfo questionInfo, String sourceKey);

    void showStepQuestion(View view, StepQuestionInfo questionInfo, String sourceKey);

    void setOnItemClickListener(HWAdapterClickListener listener);

    /**
     * When false, the question is shown without the student's answers in it.
     */
    void setIsFillAnswer(boolean isFillAnswer);
}
