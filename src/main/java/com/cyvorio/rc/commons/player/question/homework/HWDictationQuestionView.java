package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 英语听写的作答结果: the words written in the question's blanks, and the right words where shown.
 */
public class HWDictationQuestionView extends HWBlankQuestionView {

    public HWDictationQuestionView(Context context) {
        super(context);
    }

    public HWDictationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The detail page shows every answer, the right ones included.
     */
    public void setupForDetail() {
        setIsFillAnswer(true);
    }
}
