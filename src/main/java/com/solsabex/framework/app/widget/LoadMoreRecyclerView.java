/*
 * Shows a vertical list whose header views come before the rows of the adapter a caller sets, and
 * tells a listener when scrolling reaches the last row. setAdapter wraps the caller's adapter in
 * HeaderAdapter, which offsets every position by the header count both ways: list positions are
 * mapped down for types and binding, and the inner adapter's change notices are shifted up before
 * being passed on. The headers list is shared by the wrapper and addHeaderView.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.widgets.LoadMoreListView.OnLastItemVisibleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a RecycleViewListFragment: header views stand before the adapter's rows, and the
 * listener hears when the last row comes into sight.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Header view types run up from the lowest int, one per header: header 0 is MIN_VALUE, header
     * 1 is MIN_VALUE + 1. The inner adapter's types must stay outside that range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<View>();
    private OnLastItemVisibleListener lastItemListener;
    private HeaderAdapter wrapper;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // Both the position and the count include headers, so with 2 headers and 10 rows
                // the listener fires when the last visible position is 11. It can fire again on
                // each further scroll event while that row stays in sight.
                if (lastItemListener != null && manager instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    lastItemListener.onLastItemVisible();
                }
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // Before an adapter is set, the header is only collected. After that, a full refresh is
        // needed because every row's position moves down by one.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // getAdapter() then returns the wrapper, not the adapter passed in.
        wrapper = new HeaderAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> inner;

        HeaderAdapter(Adapter<ViewHolder> inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    // Inner positions are shifted past the headers. For example, with 2 headers an
                    // insert at inner position 0 is reported at list position 2.
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? TYPE_HEADER_BASE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                // A header type maps back to the header's index in the list. The view is reused as
                // it is, in a holder of an anonymous subclass because ViewHolder is abstract.
                View header = headers.get(viewType - TYPE_HEADER_BASE);
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers carry their own content, so only rows from the inner adapter are bound, each
            // at its inner position.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }
    }
}
