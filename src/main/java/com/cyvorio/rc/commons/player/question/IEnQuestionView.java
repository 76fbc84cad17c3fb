package com.cyvorio.rc.commons.player.question;

/**
 * An English question with sub-questions of its own.
 */
public interface IEnQuestionView extends IQuestionView {

    /**
     * True when the question holds sub-questions that are answered one by one.
     */
    boolean hasSubQuestions();

    /**
     * The answer of one sub-question.
     */
    String getSubAnswer(int subIndex);

    void setSubIndexChangeListener(SubIndexChangeListener subIndexChangeListener);

    interface SubIndexChangeListener {
    }

    interface QuestionStatusChangeListener {
    }
}
