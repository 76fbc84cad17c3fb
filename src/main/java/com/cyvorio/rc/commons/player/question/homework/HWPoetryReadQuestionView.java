/*
 * Adds nothing but the two standard view constructors, so a read poem is shown wholly through
 * HWBlankQuestionView's inherited behaviour.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 古诗朗读的作答结果: the poem that was read.
 */
public class HWPoetryReadQuestionView extends HWBlankQuestionView {

    public HWPoetryReadQuestionView(Context context) {
        super(context);
    }

    public HWPoetryReadQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
