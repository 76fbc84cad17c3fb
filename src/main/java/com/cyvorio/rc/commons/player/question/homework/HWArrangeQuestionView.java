package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 连词成句/排列题的作答结果: the question with the student's order in its blanks, and the right order where shown.
 */
public class HWArrangeQuestionView extends HWBlankQuestionView {

    public HWArrangeQuestionView(Context context) {
        super(context);
    }

    public HWArrangeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
