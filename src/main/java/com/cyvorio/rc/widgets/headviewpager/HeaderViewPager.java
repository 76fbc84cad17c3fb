/*
 * Stacks a header (the first child) over a pager (the second child) and scrolls the whole layout
 * to hide or show the header. onInterceptTouchEvent takes a vertical drag once it passes the touch
 * slop and the header can move that way. onTouchEvent then scrolls by each move, clamped between 0
 * and the header's height. A drag down is taken only while HeaderScrollHelper finds the current
 * page's scrolling view at its top.
 */
package com.cyvorio.rc.widgets.headviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A header over a pager whose pages scroll: a drag up first scrolls the header away, and a drag
 * down brings it back once the page is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    private final HeaderScrollHelper helper = new HeaderScrollHelper();
    private final int touchSlop;
    private float lastY;
    private float downY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        helper.setCurrentScrollableContainer(container);
    }

    private int getMaxScroll() {
        // The scroll range is the header's height. With no children it is 0, so nothing scrolls.
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            int pagerHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The pager gets exactly the height offered, and the layout is measured as the header
            // plus that height. With 1000 offered and a 200-pixel header, the layout is 1200 tall
            // and can scroll by 200.
            measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + pagerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    return up ? getScrollY() < getMaxScroll() : getScrollY() > 0 && helper.isTop();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving up 30 pixels (lastY 500, y 470) at scroll 50 gives a target of 80,
            // which is then clamped to the header's range.
            int target = (int) (getScrollY() + lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(getMaxScroll(), target)));
        }
        lastY = event.getY();
        return true;
    }
}
