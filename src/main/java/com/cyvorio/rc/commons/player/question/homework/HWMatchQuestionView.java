package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

import android.view.MotionEvent;

/**
 * 连线题的作答结果: the pairs the student joined in the question's blanks, and the right pairs where shown.
 */
public class HWMatchQuestionView extends HWBlankQuestionView {

    public HWMatchQuestionView(Context context) {
        super(context);
    }

    public HWMatchQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean intercept;

    /**
     * When true, touches go to this view alone (the whole row is one click), not to its parts.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
