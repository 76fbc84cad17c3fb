package com.cyvorio.rc.commons.coretext;

import com.solsabex.coretext.CYBlockBuilder;

/**
 * The block builder of the app's question texts: the framework's, which a question view extends
 * for its own tags, with the paragraph styles the views are built with.
 */
public class CoreTextBlockBuilder extends CYBlockBuilder {

    /** How the paragraphs of a question are laid out. */
    public enum ParagraphStyle {
        /** Paragraphs that can be edited in a live lesson. */
        EDIT_LIVING
    }
}
