/*
 * A FrameLayout that inflates the riddles layout and passes the question body to the embedded
 * RiddlesView. It also drives a bottom bar that shows the student's first answer and the correct
 * answer. showQuestion sets the bar's visibility from the question's flags. Both answers pass
 * through getChoiceContent, so a choice label is displayed as the matching choice text.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.student.R;

import java.util.List;

public class HWRiddlesQuestionView extends FrameLayout implements IHWQuestionView{
    private LinearLayout mLlBottom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;

    private TextView mTvFirstAnswer;
    private TextView mTvRightAnswer;

    private RiddlesView mRiddlesView;

    public HWRiddlesQuestionView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HWRiddlesQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Shared by both constructors. It must run before showQuestion, because every view field is
     * assigned only here, from the inflated layout.
     */
    private void initViews(){
        inflate(getContext(), R.layout.hw_question_riddles, this);
        mLlBottom = findViewById(cn.cyvorio.scanthing.R.id.ll_hw_bottom);
        mLlFirstAnswer = findViewById(cn.cyvorio.scanthing.R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = findViewById(cn.cyvorio.scanthing.R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = findViewById(cn.cyvorio.scanthing.R.id.tv_first_answer);
        mTvRightAnswer = findViewById(cn.cyvorio.scanthing.R.id.tv_right_answer);
        mRiddlesView = findViewById(R.id.ll_riddles);
    }

    @Override
    public void showStepQuestion(View view, StepQuestionInfo question, String mode) {

    }

    @Override
    public void showQuestion(View view, QuestionInfo question, String mode) {
        mRiddlesView.showQuestion(question, mode, view);
        // The bar appears if at least one of the two answers is to be shown, and each row is then
        // toggled on its own. For example, showRightAnswer true with firstAnswerCount 0 shows only
        // the right-answer row.
        if(question.showRightAnswer || question.firstAnswerCount > 0){
            mLlBottom.setVisibility(VISIBLE);
            if(question.firstAnswerCount > 0){
                mLlFirstAnswer.setVisibility(VISIBLE);
                // Only the first entry of firstAnswers is displayed, so the list must hold at
                // least one entry whenever firstAnswerCount is positive.
                mTvFirstAnswer.setText(getChoiceContent(question, question.firstAnswers.get(0).answer));
            }else{
                mLlFirstAnswer.setVisibility(GONE);
            }

            if(question.showRightAnswer){
                mLlRightAnswer.setVisibility(VISIBLE);
                // Likewise, rightAnswers needs at least one entry whenever showRightAnswer is set.
                mTvRightAnswer.setText(getChoiceContent(question, question.rightAnswers.get(0).answer));
            }else{
                mLlRightAnswer.setVisibility(GONE);
            }
        }else{
            mLlBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    boolean isFillAnswer = true;

    /**
     * Maps a choice title to its content; falls back to the title itself.
     */
    private String getChoiceContent(QuestionInfo mQuestion, String choiceTile){
        // Scans the choices in order and returns the content of the first choice whose option
        // equals the title. With choices A→cat and B→dog, title B gives dog. Title C, or a
        // question with null choices, gives the title back unchanged.
        String choiceContent = choiceTile;
        List<ChoiceInfo> choices = mQuestion.choices;
        if(choices != null){
            for(int i = 0; i < choices.size(); i++){
                ChoiceInfo choiceInfo = choices.get(i);
                if(choiceInfo.option.equals(choiceTile)){
                    choiceContent = choiceInfo.content;
                    break;
                }
            }
        }
        return choiceContent;
    }
}
