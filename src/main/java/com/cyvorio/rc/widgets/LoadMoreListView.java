/*
 * A ListView that listens to its own scrolling. onScroll records whether the last rows are on
 * screen, and when a scroll settles there, onScrollStateChanged notifies the
 * OnLastItemVisibleListener. Scroll events are then passed on to an outer listener, which
 * setOnScrollListener stores instead of replacing this one. A footer with a rotating progress
 * image is added at construction and is shown or collapsed through setLoadStatus. setIsIntercept
 * can make the list ignore finger drags.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.student.R;

/**
 * @desc 上拉列表
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener loadMoreListener;

    private View footerView;
    private View loadingView;
    private ImageView progressBar;
    private Animation rotateAnimation;


    private static final String TAG = LoadMoreListView.class.getName();

    private boolean atBottom = false;

    private boolean interceptTouch = false;

    /**
     * Both constructors build the footer, and setLoadStatus depends on it.
     */
    public LoadMoreListView(Context context) {
        super(context);
        // Calls the ListView setter directly, because the overridden setter below only stores an
        // outer listener. This keeps the list as its own scroll listener.
        super.setOnScrollListener(this);
        initFooter();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        initFooter();
    }


    private void initFooter() {
        // The rotation starts once here and keeps running. Afterward the footer is only shown or
        // hidden.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        footerView = View.inflate(getContext(), R.layout.xlistview_footer, null);
        loadingView = footerView.findViewById(R.id.xlistview_footer_loading);
        progressBar = (ImageView) footerView.findViewById(R.id.progressbarFootId);
        progressBar.startAnimation(rotateAnimation);
        // Added in the constructor, before any adapter is set.
        addFooterView(footerView);
        // No adapter exists yet, so this call returns early and the footer keeps the visibility
        // its layout inflates with.
        setLoadingFootVisible(false);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.log(TAG, "onSizeChanged");
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != loadMoreListener) {
            // Only tracked while a load-more listener is set. It is true when the last or
            // second-to-last row is visible, and the footer counts as a row. With 20 rows plus the
            // footer (total 21), first 12 and 8 visible give 20 >= 20.
            atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setLoadStatus(boolean loading){
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        setLoadingFootVisible(loading);
    }
    public void setLoadingFootVisible(boolean visble) {
        // Does nothing until an adapter is set.
        if (getAdapter() == null) {
            return;
        }

        footerView.setVisibility(visble ? View.VISIBLE : View.GONE);

        if (visble) {
            footerView.setPadding(0, 0, 0, 0);
            // With a footer added, getAdapter's count includes it, so count - 1 scrolls the footer
            // into view.
            setSelection(getAdapter().getCount() - 1);
        } else {
            // A top padding of minus the footer's height collapses it. Before the footer is laid
            // out its height is 0, so nothing collapses.
            footerView.setPadding(0, -footerView.getHeight(), 0, 0);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires each time scrolling comes to rest while atBottom holds, so the listener can be
        // called more than once for the same end of the list.
        if (scrollState == SCROLL_STATE_IDLE && null != loadMoreListener
                && atBottom) {
            loadMoreListener.onLastItemVisible();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Overrides the ListView setter: the outer listener receives forwarded events rather than
     * replacing this view's own listener.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are swallowed. Down and up still reach the list, so taps keep working
        // while drags do not scroll it.
        if (interceptTouch && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIsIntercept(boolean intercept) {
        interceptTouch = intercept;
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
