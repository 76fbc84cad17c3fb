/*
 * FrameLayout that shows one question's text through a QuestionTextView taken from an inflated
 * layout. Both constructors call initView, so the text view exists before showQuestion is called.
 * Only showQuestion does any work: it renders the question's content and ignores the passed view
 * and answer. Step questions, answer-fill mode and item clicks are accepted for the
 * IHWQuestionView interface but have no effect here.
 */
package com.cyvorio.rc.modules.playnative.ch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.student.R;

public class HWLiteraryKnowledgeQuestionView extends FrameLayout implements IHWQuestionView {

    private QuestionTextView questionText;

    public HWLiteraryKnowledgeQuestionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HWLiteraryKnowledgeQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as this view's only child.
        View view = inflate(getContext(), R.layout.layout_hw_literary_knowledge, null);
        questionText = (QuestionTextView) view.findViewById(R.id.qtv);
        addView(view);
    }

    @Override
    public void showQuestion(View questionView, QuestionInfo questionInfo, String answer) {
        // questionInfo must not be null; its content is built into the text view in one call
        // chain.
        questionText.buildTextEnv(questionInfo.content).build();
    }

    @Override
    public void showStepQuestion(View questionView, StepQuestionInfo stepQuestionInfo, String answer) {

    }

    @Override
    public void setIsFillAnswer(boolean b) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener onItemClickListener) {

    }
}
