package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * 朗读题的作答结果: the text that was read, with its score.
 */
public class HWAudioQuestionView extends HWBlankQuestionView {

    public HWAudioQuestionView(Context context) {
        super(context);
    }

    public HWAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isExam;

    /**
     * In an exam the score is shown as points, else as a grade.
     */
    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        super.showQuestion(view, questionInfo, sourceKey);
        setLine(firstAnswerView, fillAnswer ? (isExam ? "得分：" + questionInfo.score : "评分：" + questionInfo.score) : null);
    }
}
