/*
 * Shows an essay-read exam question in an overview list: the question text and its audio are
 * always set, then the layout depends on isRight. With isRight 1, it highlights words by
 * colorNote, labels whether the user answered and puts the audio into answer state. With 3, it
 * shows the answer area but hides both score labels, and any other value hides the answer area.
 * The step-question, click-listener and fill-answer methods do nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.Utils;

public class ExamEssayReadOverviewView extends RelativeLayout implements IHWQuestionView {

    /**
     * 题干内容
     */
    private TextView contentText;

    /**
     * 音频
     */
    private MiniAudioView audioView;

    /**
     * 满分分值
     */
    private TextView fullScoreText;

    /**
     * 得分分值
     */
    private TextView gainScoreText;

    /**
     * Holds the answer-status label and the full and gained score texts; its visibility is set in
     * every branch of showQuestion.
     */
    private LinearLayout answerLayout;

    /**
     * Shows a "not answered" label when userAnswer is empty, and a "my answer" label otherwise.
     */
    private TextView answerStatusText;

    public ExamEssayReadOverviewView(Context context) {
        super(context);
        initViews(context);
    }

    public ExamEssayReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_exam_essay_read_overview, this);
        contentText = findViewById(R.id.tv_exam_english_content);
        audioView = findViewById(R.id.mav_hw_exam_situation);
        fullScoreText = findViewById(R.id.tv_hw_full_score);
        gainScoreText = findViewById(R.id.tv_hw_gain_score);
        answerLayout = findViewById(R.id.layout_answer);
        answerStatusText = findViewById(R.id.tv_answer_status);
    }

    @Override
    public void showQuestion(View parentview, QuestionInfo question, String isRight) {
        // isRight must be a decimal integer string, because Integer.parseInt throws on anything
        // else and nothing here catches it.
        EnVoiceQuestionInfo enVoiceInfo = QuestionUtils.getEnVoiceQuestionInfo(question);

        contentText.setText(enVoiceInfo.voiceInfo.content);
        audioView.setData(enVoiceInfo.audioUrl);

        switch (Integer.parseInt(isRight)) {
            case 1:
                answerLayout.setVisibility(VISIBLE);
                // Highlighting is applied only in case 1, where colorNote is used to mark the
                // words in the content.
                Utils.highlightEnWords(contentText, enVoiceInfo.voiceInfo.content, question.colorNote);
                answerStatusText.setText(TextUtils.isEmpty(question.userAnswer)? "未作答" : "我的作答");
                audioView.showAnswerState();

                break;
            case 3:
                answerLayout.setVisibility(VISIBLE);
                // In case 3, the answer area is shown but both score labels are hidden. Case 1
                // never sets their visibility, so they keep the layout's default.
                fullScoreText.setVisibility(GONE);
                gainScoreText.setVisibility(GONE);
                break;
            default:
                answerLayout.setVisibility(GONE);
                break;
        }

    }

    @Override
    public void showStepQuestion(View parentview, StepQuestionInfo stepQuestion, String isRight) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener onItemClickListener) {

    }

    @Override
    public void setIsFillAnswer(boolean isFill) {

    }
}
