package com.cyvorio.rc.modules.homework.adapter;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;

/**
 * The start of a paragraph ("para_begin") in a question's text: an empty block two characters
 * wide, the first line's indent.
 */
public class BoxEditParagraphBlock extends CYBlock {

    public BoxEditParagraphBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
    }

    @Override
    public int getWidth() {
        return (int) (getTextEnv().getFontSize() * 2);
    }

    @Override
    public int getHeight() {
        return (int) getTextEnv().getFontSize();
    }
}
