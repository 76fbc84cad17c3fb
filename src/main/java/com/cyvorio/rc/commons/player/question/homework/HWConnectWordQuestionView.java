package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 连线组词题的作答结果: the joined words in the question's blanks, and the right words where shown.
 */
public class HWConnectWordQuestionView extends HWBlankQuestionView {

    public HWConnectWordQuestionView(Context context) {
        super(context);
    }

    public HWConnectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
