/*
 * A ViewPager whose swiping can be switched off with setScrollable; while off, it neither
 * intercepts nor handles touches, so drags do not change pages.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbidSlideViewPager extends ViewPager {
    private boolean scrollable = true;//true当前无禁止滑动，false当前禁止滑动

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    //去除页面切换时的滑动翻页效果
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable ? super.onTouchEvent(event) : false;
    }

    //去除页面切换时的滑动翻页效果
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the touch events to the child views.
        return scrollable ? super.onInterceptTouchEvent(event) : false;
    }
}
