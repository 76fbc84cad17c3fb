package com.solsabex.coretext.blocks;

import com.solsabex.coretext.TextEnv;

/**
 * An object inside the text, from a {@code #{...}#} tag: a blank, a picture... Subclasses give its
 * size and drawing.
 */
public class CYPlaceHolderBlock extends CYBlock {

    public enum AlignStyle {
        /** Flows in the line with the words around it. */
        Style_NORMAL,
        /** Takes a line of its own. */
        Style_MONOPOLY
    }

    public CYPlaceHolderBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
    }

    public AlignStyle getAlignStyle() {
        return AlignStyle.Style_NORMAL;
    }
}
