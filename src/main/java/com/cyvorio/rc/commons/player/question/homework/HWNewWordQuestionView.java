package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 生字预习的作答结果: the word with the student's reading of it.
 */
public class HWNewWordQuestionView extends HWBlankQuestionView {

    public HWNewWordQuestionView(Context context) {
        super(context);
    }

    public HWNewWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
