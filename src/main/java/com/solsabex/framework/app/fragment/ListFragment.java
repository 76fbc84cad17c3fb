/*
 * Builds a SwipeRefreshLayout around a LoadMoreListView, attaches the adapter only after the view
 * exists, and sends every request through the inherited loadData with ACTION_LIST and a page type
 * that onGet and onFail receive back. The hasMore flag is the only gate on paging: refresh sets it
 * to true and nothing here clears it, so a subclass calls setHasMore(false) or disableLoadMore
 * when its last page arrives. The refresh spinner and the list's load footer are reset on every
 * result, whether it succeeds or fails.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.widgets.LoadMoreListView.OnLastItemVisibleListener;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;

import java.util.List;

/**
 * A fragment showing a paged list: pulling down reloads the first page (type 1), reaching the
 * last row loads the next one (type 2) while there is more. Each page's result becomes rows
 * through convertData2List.
 */
public class ListFragment<T extends BaseUIFragmentHelper, K> extends BaseUIFragment<T> {

    protected static final int ACTION_LIST = 1;
    protected static final int TYPE_FIRST_PAGE = 1;
    protected static final int TYPE_NEXT_PAGE = 2;

    protected SwipeRefreshLayout mSrlPanel;
    protected LoadMoreListView mLvListView;
    protected SingleTypeAdapter<K> mListAdapter;
    private boolean hasMore = true;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mSrlPanel = newSwipeRefreshLayout();
        mLvListView = newLoadMoreListView();
        // A subclass's newLoadMoreListView may return a list that already sits in a layout, and
        // adding a view that has a parent throws, so only a parentless list is put into the
        // refresh panel.
        if (mLvListView.getParent() == null) {
            mSrlPanel.addView(mLvListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSrlPanel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mLvListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The loading check stops a last row that stays in sight from starting a second
                // next-page request while one is still running.
                if (hasMore && !isLoading()) {
                    loadMore();
                }
            }
        });
        return mSrlPanel;
    }

    /**
     * The adapter is set here, after the subclass could add its list headers.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mListAdapter = buildListAdapter();
        mLvListView.setAdapter(mListAdapter);
    }

    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return new SwipeRefreshLayout(getActivity());
    }

    protected LoadMoreListView newLoadMoreListView() {
        return new LoadMoreListView(getActivity(), null);
    }

    /**
     * Returns null unless overridden; with no adapter, onGet places no rows and always shows the
     * empty view.
     */
    protected SingleTypeAdapter<K> buildListAdapter() {
        return null;
    }

    /**
     * The rows of one page's result.
     */
    public List<K> convertData2List(BaseObject result) {
        return null;
    }

    public void setLoadMoreImage(int drawableRes) {
        mLvListView.setLoadMoreImage(drawableRes);
    }

    public void setLoadMoreImageAnim(int animRes) {
        mLvListView.setLoadMoreImageAnim(animRes);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void disableLoadMore() {
        setHasMore(false);
    }

    public void refresh() {
        setHasMore(true);
        loadData(ACTION_LIST, TYPE_FIRST_PAGE);
    }

    public void loadMore() {
        // Switches the list footer to its loading state; onGet or onFail switches it off again.
        mLvListView.setLoadStatus(true);
        loadData(ACTION_LIST, TYPE_NEXT_PAGE);
    }

    /**
     * A first page replaces the rows, a next page adds to them; no rows shows the empty view.
     */
    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
        List<K> rows = convertData2List(result);
        // Null rows leave the listed rows as they are; a next page's rows are appended to the
        // adapter's own item list, so getItems must return a list that can grow.
        if (mListAdapter != null && rows != null) {
            if (type == TYPE_NEXT_PAGE) {
                mListAdapter.getItems().addAll(rows);
                mListAdapter.notifyDataSetChanged();
            } else {
                mListAdapter.setItems(rows);
            }
        }
        // This check runs after the rows are placed: an empty first page of 0 rows empties the
        // adapter and shows the empty view, while an empty next page with 20 rows already listed
        // leaves those rows in sight.
        if (mListAdapter == null || mListAdapter.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
        if (mListAdapter != null && !mListAdapter.isEmpty()) {
            // the rows already listed stay in sight
            showContent();
        }
    }

    protected void showEmpty() {
        getEmptyView().showEmpty("暂无内容");
    }
}
