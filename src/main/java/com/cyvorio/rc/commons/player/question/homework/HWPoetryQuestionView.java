package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 古诗词题的作答结果: the poem with the student's words in its blanks, and the right words where shown.
 */
public class HWPoetryQuestionView extends HWBlankQuestionView {

    public HWPoetryQuestionView(Context context) {
        super(context);
    }

    public HWPoetryQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
