package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;

/**
 * 单词朗读的作答结果: the words that were read, with the student's score.
 */
public class HWordReadingQuestionView extends HWBlankQuestionView {

    public HWordReadingQuestionView(Context context) {
        super(context);
    }

    /**
     * On the result page the student's answers are shown in the question.
     */
    public void setIsResult(boolean isResult) {
        setIsFillAnswer(isResult);
    }
}
