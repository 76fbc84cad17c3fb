/*
 * Shows a question's content as display-only text and gives fixed answers for the rest of the
 * question-view contract. getView casts its argument to QuestionInfo and passes it to
 * showQuestion, which tells any registered index listener (-1, 0, true) and then builds the page
 * from questionContent. The built page builder is kept and handed out by getBuilder, while the
 * keyboard, answer and next calls do nothing or return constants.
 */
package com.cyvorio.rc.modules.playnative.ch;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.student.R;

/**
 * 文学常识题型视图，只展示题目内容
 */

public class LiteraryKnowledgeQuestionView extends LinearLayout implements IQuestionView {

    QuestionTextView questionTextView;

    /**
     * Any argument that is not a QuestionInfo fails the cast with a ClassCastException.
     */
    @Override
    public View getView(Object data) {
        return showQuestion((QuestionInfo)data);
    }

    /**
     * Read only in showQuestion, so it must be set before getView to receive the index
     * notification.
     */
    private IndexChangeListener indexChangeListener;

    /**
     * Null until showQuestion first runs, so getBuilder returns null before then; each later call
     * replaces it.
     */
    private CYSinglePageView.Builder pageBuilder;

    public LiteraryKnowledgeQuestionView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_literary_knowledge_view, this);
        questionTextView = (QuestionTextView) view.findViewById(R.id.qtv);
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        //Nothing to do.
    }

    @Override
    public void addKeyBoard(View keyBoard) {
        //Nothing to do.
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void setAnswer(String answer) {
        //Nothing to do.
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * Since there is nothing to answer, every call reports correct, while getCorrectScore reports
     * 0.
     */
    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void onKeyDown(String keyContent, boolean isUserAction) {
        //Nothing to do.
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    public View showQuestion(QuestionInfo questionInfo) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(-1, 0, true);
        }
        pageBuilder = questionTextView.buildTextEnv(questionInfo.questionContent);
        pageBuilder.build();
        return this;
    }
}
