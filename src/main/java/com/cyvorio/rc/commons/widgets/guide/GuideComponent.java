package com.cyvorio.rc.commons.widgets.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A tip shown by a guide next to the view it points at: its view, on which side of that view it
 * stands (anchor), how it lines up with it (fit position) and by how much it is moved. Tips name
 * these members in several ways; each name hands on to the next.
 */
public abstract class GuideComponent {

    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;
    public static final int ANCHOR_OVER = 5;

    public static final int FIT_START = 16;
    public static final int FIT_END = 32;
    public static final int FIT_CENTER = 48;

    private View anchorView;

    /** The view this tip points at; the guide's target when none is set. */
    public GuideComponent bindView(View view) {
        anchorView = view;
        return this;
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public View getView(LayoutInflater inflater) {
        return createView(inflater);
    }

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public int getAnchor() {
        return getPlacement();
    }

    public int getPlacement() {
        return getAlignment();
    }

    public int getAlignment() {
        return ANCHOR_BOTTOM;
    }

    public int getFitPosition() {
        return FIT_CENTER;
    }

    public int getXOffset() {
        return getOffset();
    }

    public int getOffset() {
        return 0;
    }

    public int getYOffset() {
        return getOffsetY();
    }

    public int getOffsetY() {
        return 0;
    }
}
