/*
 * Makes a horizontal ViewPager page vertically. setAdapter wraps this package's PagerAdapter in a
 * support-library adapter that forwards each of its overridden calls, and every touch event has
 * its x and y swapped before the horizontal pager sees it, so a vertical drag reads as a
 * horizontal one. The adapter passed in is also kept in a protected field.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager whose pages follow each other from top to bottom: the support library's ViewPager with
 * its touches turned a quarter round; a page transformer (VerticalPageTransformer) lays the pages
 * out vertically. Its pages come from this package's PagerAdapter.
 */
public class VerticalViewPager extends android.support.v4.view.ViewPager {

    /**
     * The adapter last passed to setAdapter, or null. The pager itself holds only the forwarding
     * wrapper.
     */
    protected PagerAdapter adapter;

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final PagerAdapter adapter) {
        this.adapter = adapter;
        // A null adapter clears the pager's adapter rather than wrapping null, since the wrapper
        // calls the adapter in every method.
        super.setAdapter(adapter == null ? null : new android.support.v4.view.PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public void startUpdate(ViewGroup container) {
                adapter.startUpdate(container);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                adapter.setPrimaryItem(container, position, object);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                adapter.finishUpdate(container);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public float getPageWidth(int position) {
                return adapter.getPageWidth(position);
            }

            @Override
            public Parcelable saveState() {
                return adapter.saveState();
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                adapter.restoreState(state, loader);
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.getItemPosition(object);
            }
        });
    }

    /** The event with its x and y swapped, so that a vertical drag pages. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each coordinate is scaled by the ratio of the view's sides so the point stays in bounds.
        // In a view 400 wide and 800 tall, a touch at (100, 600) becomes (600/800*400,
        // 100/400*800) = (300, 200).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        // setLocation changes the event passed in, not a copy, so the caller's event carries the
        // swapped point.
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // A second swap maps the point back, turning (300, 200) into (100, 600) again, so the
        // event keeps its own coordinates when it goes on to the children after interception is
        // declined.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager handles the swapped event, so a vertical motion drives its horizontal scroll
        // logic.
        return super.onTouchEvent(swapXY(event));
    }
}
