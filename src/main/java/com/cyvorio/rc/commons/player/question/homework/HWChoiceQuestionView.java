/*
 * Adds the option list and the student's choice to the answered-question view, between the
 * question text and the base class's bottom lines. initViews inserts the two rows. showQuestion
 * fills them after the base class has drawn the question and its lines.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

/**
 * 选择题的作答结果: the question, its options, and the student's choice, blue when right and red
 * when wrong; the right choice where the question shows it.
 */
public class HWChoiceQuestionView extends HWBlankQuestionView {

    /**
     * Assigned in initViews, which runs from the superclass constructor; an initializer on this
     * field would run afterwards and overwrite the view.
     */
    private TextView choicesView;
    private TextView myAnswerView;

    public HWChoiceQuestionView(Context context) {
        super(context);
    }

    public HWChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The options and the student's choice stand between the question and the bottom lines.
        removeView(questionContent);
        // Re-adding at index 0 pins the question first, so the options go at 1 and the choice at
        // 2, ahead of the first-answer, right-answer and analysis lines.
        addView(questionContent, 0);
        choicesView = new TextView(getContext());
        choicesView.setTextSize(15);
        addView(choicesView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        myAnswerView = new TextView(getContext());
        myAnswerView.setTextSize(14);
        addView(myAnswerView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        super.showQuestion(view, questionInfo, sourceKey);
        StringBuilder choices = new StringBuilder();
        if (questionInfo.choices != null) {
            for (int i = 0; i < questionInfo.choices.size(); i++) {
                ChoiceInfo choice = questionInfo.choices.get(i);
                // An option without a label takes a letter by its position, so the third becomes
                // "C".
                String option = choice.option == null ? String.valueOf((char) ('A' + i)) : choice.option;
                choices.append(i > 0 ? "\n" : "").append(option).append(". ")
                        .append(choice.content == null ? "" : choice.content);
            }
        }
        choicesView.setText(choices);
        // This is the same attempt the blanks show: the latest after a redo, otherwise the first.
        String myAnswer = joinAnswers(questionInfo.redoTimes > 0 ? questionInfo.currentAnswers : questionInfo.originAnswers);
        if (!fillAnswer || myAnswer.isEmpty()) {
            myAnswerView.setVisibility(GONE);
        } else {
            // The whole joined choice must match the joined right answers after normalize, so "A
            // C" against "A C" is right; with no right answers the choice shows red.
            boolean right = questionInfo.rightAnswers != null && !questionInfo.rightAnswers.isEmpty()
                    && QuestionUtil.normalize(myAnswer).equals(QuestionUtil.normalize(joinAnswers(questionInfo.rightAnswers)));
            myAnswerView.setVisibility(VISIBLE);
            myAnswerView.setText("我的答案：" + myAnswer);
            myAnswerView.setTextColor(right ? CORRECT_COLOR : WRONG_COLOR);
        }
    }
}
