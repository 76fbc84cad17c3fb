package com.solsabex.framework.app.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * The pane a slideable fragment sits in: sliding the fragment to the right opens the empty pane
 * under it, and the fragment closes. Its listener is SlidingPaneLayout's PanelSlideListener.
 */
public class HSlidingPaneLayout extends SlidingPaneLayout {

    public HSlidingPaneLayout(Context context) {
        super(context);
    }

    public HSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
