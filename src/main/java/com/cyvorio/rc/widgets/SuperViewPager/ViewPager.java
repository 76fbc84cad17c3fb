package com.cyvorio.rc.widgets.SuperViewPager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of SuperViewPager: the support library's ViewPager, which also tells whether the user
 * is dragging it.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public boolean isDragging() {
        return scrollState == SCROLL_STATE_DRAGGING;
    }
}
