package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;

/**
 * 听课文的作答结果: the text that was listened to.
 */
public class HWListenTextQuestionView extends HWBlankQuestionView {

    public HWListenTextQuestionView(Context context) {
        super(context);
    }
}
