/*
 * Shows a question as a single QuestionTextView filled from its content; the other IHWQuestionView
 * methods do nothing.
 */
package com.cyvorio.rc.modules.homework.overview;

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

    /**
     * Inflating with a null root drops the layout_ attributes on the layout's root view, so
     * FrameLayout's default params apply when it is added here.
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.layout_hw_literary_knowledge, null);
        questionText = (QuestionTextView) view.findViewById(R.id.qtv);
        addView(view);
    }

    @Override
    public void setIsFillAnswer(boolean show) {

    }

    @Override
    public void showQuestion(View parent, QuestionInfo question, String idx) {
        // Only question.content is drawn; parent and idx are not used in building the text.
        questionText.buildTextEnv(question.content).build();
    }

    @Override
    public void showStepQuestion(View parent, StepQuestionInfo question, String idx) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }
}
