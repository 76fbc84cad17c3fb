/*
 * Puts a horizontal LinearLayout inside a HorizontalScrollView as its single child, with the
 * scroll bar hidden; addChildView and removeChildView go to that inner row.
 */
package com.cyvorio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of views that scrolls; a view added to it is scrolled into sight.
 */
public class HScrollLinearLayout extends HorizontalScrollView {

    private final LinearLayout container;

    public HScrollLinearLayout(Context context) {
        this(context, null);
    }

    public HScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addChildView(View child) {
        container.addView(child);
        // The scroll is posted so it runs after layout has measured the new child; FOCUS_RIGHT
        // then scrolls to the right end, where the child was appended.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public void removeChildView(View child) {
        container.removeView(child);
    }
}
