package com.solsabex.coretext.blocks;

/**
 * A block that the user can type into.
 */
public interface ICYEditable {

    boolean hasFocus();
}
