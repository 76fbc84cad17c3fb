/*
 * Adds swipe reporting to a ViewPager. The x of each touch-down is recorded. On touch-up, a move
 * of more than 100 pixels to the left calls onSwipeLeft, and more than 100 to the right calls
 * onSwipeRight. Every event is then still passed to ViewPager's own dispatch.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewpager extends ViewPager{

    private float startX = 0;
    private OnViewPagerTouchEvent touchListener;
    public TouchViewpager(Context context) {
        super(context);
    }

    public TouchViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Distances are raw pixels; a move of exactly 100 or less reports nothing, and
                // nothing is reported while no listener is set.
                if (motionEvent.getX() - startX < -100) {
                    if (touchListener != null)
                        touchListener.onSwipeLeft();
                }
                if (motionEvent.getX() - startX > 100) {
                    if (touchListener != null)
                        touchListener.onSwipeRight();
                }
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setOnViewPagerTouchEventListener(OnViewPagerTouchEvent listener){
        touchListener = listener;
    }

    public interface OnViewPagerTouchEvent{
        void onSwipeLeft();
        void onSwipeRight();
    }
}
