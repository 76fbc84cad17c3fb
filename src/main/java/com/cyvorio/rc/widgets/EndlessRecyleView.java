/*
 * Adds load-more paging to a RecyclerView that uses a LinearLayoutManager. A scroll listener,
 * added when the layout manager is set, records whether the latest scroll step moved down. When
 * scrolling stops after a downward step and loading is enabled, it calls the load-more listener if
 * the last visible item is near the end of the list.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EndlessRecyleView extends RecyclerView {
    public EndlessRecyleView(Context context) {
        super(context);
    }

    public EndlessRecyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private int loadMoreThreshold = 3;
    private boolean isScrollingDown;
    private int totalItemCount;
    private int lastVisiblePosition;
    private int loadMoreEnable;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The cast needs a LinearLayoutManager or a subclass, or it throws ClassCastException.
        // Each call adds another scroll listener.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest step counts, so an ending step with dy zero or upward leaves
                // isScrollingDown false.
                if (dy > 0) {
                    isScrollingDown = true;
                } else {
                    isScrollingDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        if (isScrollingDown) {
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                            // Example: with 20 items and loadMoreThreshold 3, last visible
                            // position 17 gives 20 <= 20 and loads, while 16 gives 20 <= 19 and
                            // does not. It fires again at every such stop while the conditions
                            // hold.
                            if (loadMoreEnable == 1 && totalItemCount <= (lastVisiblePosition + loadMoreThreshold)) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only the value 1 enables loading; the default 0 and any other value leave it off.
     */
    public void setLoadMoreEnable(int loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
