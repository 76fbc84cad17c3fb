package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 句子题 (补全句子): the sentence's blanks are filled from the keyboard.
 */
public class SentenceQuestionView extends BasicQuestionView {

    public SentenceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }
}
