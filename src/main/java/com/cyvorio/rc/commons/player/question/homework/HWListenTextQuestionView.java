/*
 * Declares only the two view constructors, so a listened text is shown entirely through what
 * HWBlankQuestionView already does.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 听课文的作答结果: the text that was listened to.
 */
public class HWListenTextQuestionView extends HWBlankQuestionView {

    public HWListenTextQuestionView(Context context) {
        super(context);
    }

    public HWListenTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
