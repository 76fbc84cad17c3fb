package com.solsabex.framework.app.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pane a slideable fragment sits in: a drag that starts at the left edge slides the fragment
 * to the right, opening the empty pane under it, and the fragment closes. Drags elsewhere stay
 * with the fragment's own views (pagers, lists). Its listener is SlidingPaneLayout's
 * PanelSlideListener.
 */
public class HSlidingPaneLayout extends SlidingPaneLayout {

    private static final int EDGE_DP = 24;

    private boolean fromEdge;

    public HSlidingPaneLayout(Context context) {
        super(context);
    }

    public HSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fromEdge = event.getX() < EDGE_DP * getResources().getDisplayMetrics().density;
        }
        return fromEdge && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return fromEdge && super.onTouchEvent(event);
    }
}
