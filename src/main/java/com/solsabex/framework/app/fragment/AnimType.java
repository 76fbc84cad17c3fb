package com.solsabex.framework.app.fragment;

/**
 * How a fragment enters and leaves the screen.
 */
public enum AnimType {
    ANIM_NONE,
    RIGHT_TO_LEFT,
    BOTTOM_TO_TOP
}
