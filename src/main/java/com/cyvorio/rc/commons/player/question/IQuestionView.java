package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.solsabex.coretext.CYSinglePageView;

/**
 * A question on the play screen: it shows the question, takes the student's answer from the
 * keyboard or from its own controls, and gives the answer back in the form the submit code sends.
 */
public interface IQuestionView {

    /**
     * Shows the question held by data and returns the view to put on the screen.
     */
    View getView(Object data);

    void setNextClickListener(NextClickListener nextClickListener);

    /**
     * Puts the keyboard inside the question, for views whose {@link #isInnerKeyBoard()} is true.
     */
    void addKeyBoard(View keyBoard);

    boolean isInnerKeyBoard();

    /**
     * Puts back an answer that {@link #getAnswer()} gave earlier.
     */
    void setAnswer(String answer);

    void setIndexChangeListener(IndexChangeListener indexChangeListener);

    /**
     * Called when the student taps next. True when the view handled it itself (moved to its next
     * blank or step), so the answer is not recorded yet.
     */
    boolean next();

    void release();

    boolean isRight();

    String getAnswer();

    /**
     * A key from the keyboard: its text, or "delete" to take back the last character. replace is
     * true for a key that is a whole answer (a word, a judgement), which takes the place of what
     * the blank holds; false for a typed key, which goes after it.
     */
    void onKeyDown(String keyContent, boolean replace);

    int getCorrectScore();

    CYSinglePageView.Builder getBuilder();

    interface IndexChangeListener {
        /**
         * The active blank changed. index -1: no blank is active.
         */
        void onIndexChange(int index, int subIndex, boolean isFilled);
    }

    interface NextClickListener {
        void onNextClick();
    }
}
