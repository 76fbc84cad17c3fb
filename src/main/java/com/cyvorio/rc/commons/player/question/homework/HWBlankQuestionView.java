/*
 * Renders a finished question read-only, with the student's answers filled into its blanks and
 * coloured by correctness. Up to three lines sit beneath it: the first attempt, the right answers
 * and the analysis. initViews lays out the question text and the three hidden lines. showQuestion
 * or showStepQuestion picks which answers to show, passes them to render for the blanks and to
 * showBottom for the lines. setIsFillAnswer must be called before a question is shown to take
 * effect, and subclasses extend initViews and showQuestion to add their own rows.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import java.util.List;

/**
 * 填空题的作答结果: the question with the student's answers in its blanks, blue where right and
 * red where wrong; after a redo the first answers below it; and the right answers with the
 * analysis when the question shows them. The other overview views build on it.
 */
public class HWBlankQuestionView extends LinearLayout implements IHWQuestionView {

    protected static final int CORRECT_COLOR = 0xff44cdfc;
    protected static final int WRONG_COLOR = 0xffff6666;

    protected QuestionTextView questionContent;
    protected TextView firstAnswerView;
    protected TextView rightAnswerView;
    protected TextView analysisView;
    /**
     * Set from outside; a click on the view reports questionInfo and sourceKey to it.
     */
    protected HWAdapterClickListener listener;
    protected QuestionInfo questionInfo;
    protected String sourceKey;
    /**
     * When false, render leaves every blank empty and showBottom still runs; HWChoiceQuestionView
     * also hides the student's choice.
     */
    protected boolean fillAnswer = true;

    public HWBlankQuestionView(Context context) {
        super(context);
        // initViews is called from the constructor, so an override runs before the subclass's own
        // field initializers.
        initViews();
    }

    public HWBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        setOrientation(VERTICAL);
        questionContent = new QuestionTextView(getContext());
        addView(questionContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The three lines are added under the question in this order and start hidden; showBottom
        // shows the ones it has text for.
        firstAnswerView = addLine();
        rightAnswerView = addLine();
        analysisView = addLine();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No click is reported before a question is shown, or for a step question, where
                // questionInfo is null.
                if (listener != null && questionInfo != null) {
                    listener.onItemClick(questionInfo, sourceKey);
                }
            }
        });
    }

    protected TextView addLine() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(13);
        textView.setTextColor(0xff6d7887);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showQuestion(View view, QuestionInfo questionInfo, String sourceKey) {
        this.questionInfo = questionInfo;
        this.sourceKey = sourceKey;
        // Before any redo the first attempt is shown in the blanks, after a redo the latest one.
        List<AnswerInfo> answers = questionInfo.redoTimes > 0 ? questionInfo.currentAnswers : questionInfo.originAnswers;
        render(view, questionInfo.question, answers, questionInfo.rightAnswers);
        // Only the first attempt goes to showBottom, for the line that appears after a redo.
        showBottom(questionInfo.redoTimes, questionInfo.originAnswers, questionInfo.rightAnswers,
                questionInfo.showRightAnswer, questionInfo.answerExplain);
    }

    @Override
    public void showStepQuestion(View view, StepQuestionInfo questionInfo, String sourceKey) {
        // A step question is no QuestionInfo, so a click reports no question.
        this.questionInfo = null;
        this.sourceKey = sourceKey;
        List<AnswerInfo> answers = questionInfo.redoTimes > 0 ? questionInfo.currentAnswers : questionInfo.originAnswers;
        render(view, questionInfo.question, answers, questionInfo.rightAnswers);
        // A step question's flag decides whether the right answers and the analysis are shown.
        showBottom(questionInfo.redoTimes, questionInfo.originAnswers, questionInfo.rightAnswers,
                questionInfo.flag, questionInfo.answerExplain);
    }

    /**
     * Builds the question at 16 dp, read-only, with each answer in the blank of its blankId.
     */
    protected void render(View view, String question, List<AnswerInfo> answers, List<AnswerInfo> rightAnswers) {
        // sourceKey must already be set, because both calls here read it.
        questionContent.prepare(view, sourceKey);
        TextEnv env = questionContent.getTextEnv(view, sourceKey, question)
                .setBlockBuilder(BasicQuestionView.newBlockBuilder()).setFontSize(16 * Const.DENSITY);
        // Values from the question this view showed before are cleared, so they can't linger in a
        // blank that the new answers don't fill.
        env.clearEditableValues();
        env.setEditable(false);
        if (fillAnswer && answers != null) {
            for (AnswerInfo answer : answers) {
                EditableValue value = new EditableValue();
                value.setValue(QuestionUtil.answerText(answer));
                // Each answer is coloured on its own against the full right-answer list, so one
                // blank can be blue and the next red.
                value.setColor(QuestionUtil.isAnswerRight(answer, rightAnswers) ? CORRECT_COLOR : WRONG_COLOR);
                // The answer lands in the blank whose id equals its blankId.
                env.setEditableValue(answer.blankId, value);
            }
        }
        env.build();
    }

    protected void showBottom(int redoTimes, List<AnswerInfo> firstAnswers, List<AnswerInfo> rightAnswers,
                              boolean showRight, String analysis) {
        // With redoTimes 0 the blanks already show the first attempt, so this line stays hidden.
        setLine(firstAnswerView, redoTimes > 0 ? "第一次作答：" + joinAnswers(firstAnswers) : null);
        setLine(rightAnswerView, showRight ? "正确答案：" + joinAnswers(rightAnswers) : null);
        // The analysis shows only together with the right answers, and only when it has text.
        setLine(analysisView, showRight && !TextUtils.isEmpty(analysis) ? "解析：" + analysis : null);
    }

    /**
     * Shows text in the line, or hides the line for null.
     */
    protected void setLine(TextView line, String text) {
        line.setVisibility(text == null ? GONE : VISIBLE);
        // The text is cleared as well as hidden, so a hidden line keeps nothing from the previous
        // question.
        line.setText(text == null ? "" : text);
    }

    /**
     * The answers' texts, joined by spaces: "68 55".
     */
    public static String joinAnswers(List<AnswerInfo> answers) {
        StringBuilder builder = new StringBuilder();
        if (answers != null) {
            for (AnswerInfo answer : answers) {
                String text = QuestionUtil.answerText(answer);
                // Empty answers are skipped to avoid double spaces: "68", "", "55" gives "68 55",
                // and null or no answers give "".
                if (!TextUtils.isEmpty(text)) {
                    builder.append(builder.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return builder.toString();
    }
}
