package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 选词填空: the question's blanks take whole words from the word keyboard (a word key takes the place of what the blank holds).
 */
public class SelectWordsQuestionView extends BasicQuestionView {

    public SelectWordsQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }
}
