package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 语文听写的作答结果: the words written in the question's blanks, and the right words where shown.
 */
public class HWCnDictationQuestionView extends HWBlankQuestionView {

    public HWCnDictationQuestionView(Context context) {
        super(context);
    }

    public HWCnDictationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
