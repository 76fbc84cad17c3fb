package com.cyvorio.rc.widgets.headviewpager;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.support.v7.widget.RecyclerView;

/**
 * Tells whether the page's scrolling view is at its top, so that the header above it may scroll
 * back in.
 */
public class HeaderScrollHelper {

    /** A page that has a scrolling view. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        if (view instanceof RecyclerView || view instanceof ScrollView) {
            return !view.canScrollVertically(-1);
        }
        return !view.canScrollVertically(-1);
    }
}
