package com.cyvorio.rc.commons.widgets.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A tip shown by a guide next to the view it points at: its view, on which side of that view it
 * stands (anchor), how it lines up with it (fit position) and by how much it is moved.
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
        return null;
    }

    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    public int getFitPosition() {
        return FIT_CENTER;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    /** How long the tip stays (ms); 0 keeps it until the guide is touched. */
    public int getDisplayDuration() {
        return 0;
    }

    /** How many steps the tip's guide has. */
    public int getStepCount() {
        return 1;
    }

    /** The height (dp) the tip takes; 0 for its own height. */
    public int getGuideHeight() {
        return 0;
    }
}
