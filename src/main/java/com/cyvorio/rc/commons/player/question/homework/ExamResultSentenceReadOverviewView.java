/*
 * Shows a sentence-read exam question in an overview list. An EnVoiceView gets the question, a
 * reset and a fixed content colour; then the plain content text and the audio are set. isRight
 * selects the answer display: 1 applies colorNote, labels whether the user answered and puts the
 * audio into answer state; 3 shows the answer area but hides the score labels; 0 and any other
 * value hide it. The step-question, click-listener and fill-answer methods do nothing.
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
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

public class ExamResultSentenceReadOverviewView extends RelativeLayout implements IHWQuestionView {

    /**
     * 题干内容
     */
    private EnVoiceView enVoiceView;

    /**
     * 音频
     */
    private MiniAudioView audioView;

    /**
     * 内容
     */
    private TextView contentText;

    /**
     * 满分分值
     */
    private TextView fullScoreText;

    /**
     * 得分分值
     */
    private TextView gainScoreText;

    /**
     * Holds the answer-status and score texts; showQuestion sets its visibility in every branch.
     */
    private LinearLayout answerLayout;

    /**
     * Set only in case 1, to the "not answered" label when userAnswer is empty and the "my answer"
     * label otherwise.
     */
    private TextView answerStatusText;
    public ExamResultSentenceReadOverviewView(Context context) {
        super(context);
        initViews(context);
    }

    public ExamResultSentenceReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, so every lookup below resolves inside it.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exam_sentence_read_overview, this);

        enVoiceView = findViewById(R.id.en_voice_view);

        audioView = findViewById(R.id.mav_hw_exam_situation);

        contentText = findViewById(R.id.voice_en_content);

        fullScoreText = findViewById(R.id.tv_hw_full_score);
        gainScoreText = findViewById(R.id.tv_hw_gain_score);

        answerLayout = findViewById(R.id.layout_answer);
        answerStatusText = findViewById(R.id.tv_answer_status);
    }

    @Override
    public void showQuestion(View parentview, QuestionInfo question, String isRight) {

        EnVoiceQuestionInfo enVoiceQuestionInfo = QuestionUtils.getEnVoiceQuestionInfo(question);

        enVoiceView.setQuestion(enVoiceQuestionInfo);
        // The reset and colour run on every call, before case 1 applies colorNote, so the word
        // colouring starts from the same base state each time.
        enVoiceView.resetState();
        enVoiceView.setVoiceContentColor(R.color.color_728ca3);
        contentText.setText(enVoiceQuestionInfo.voiceInfo.content);
        audioView.setData(enVoiceQuestionInfo.audioUrl);
        switch (Integer.parseInt(isRight)) {
            case 0:
                answerLayout.setVisibility(GONE);
                break;
            case 1:
                answerLayout.setVisibility(VISIBLE);
                // Word colouring goes through the EnVoiceView here, not through the plain
                // contentText.
                enVoiceView.setColorNote(question.colorNote);
                answerStatusText.setText(TextUtils.isEmpty(question.userAnswer)? "未作答" : "我的作答");
                audioView.showAnswerState();

                break;
            case 3:
                answerLayout.setVisibility(VISIBLE);
                // Case 3 hides both score labels. Case 1 leaves their visibility as it was.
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
