package com.cyvorio.rc.commons.player.question;

import android.content.Context;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

/**
 * 诗词默写: the poem with blanks for the lines to write from memory, filled from the keyboard.
 */
public class PoemQuestionView extends BasicQuestionView {

    public PoemQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
    }
}
