package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 英语选句填空的作答结果: the chosen sentences in the passage's blanks, and the right ones where shown.
 */
public class HWEnSelectSentenceBlankQuestionView extends HWBlankQuestionView {

    public HWEnSelectSentenceBlankQuestionView(Context context) {
        super(context);
    }

    public HWEnSelectSentenceBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
