/*
 * Builds the refresh panel and a LoadMoreRecyclerView, and attaches the adapter from createAdapter
 * inside onCreateViewImpl itself, so the adapter exists before onViewCreatedImpl runs. No flag
 * marks the end of the data: whenever the last row comes into sight and no load is running,
 * another next page is requested. Requests carry ACTION_LIST and a page type, which onGet reads
 * back to decide whether to replace or append rows.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.widgets.LoadMoreListView.OnLastItemVisibleListener;
import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.widget.LoadMoreRecyclerView;
import com.solsabex.framework.datacache.BaseObject;

import java.util.List;

/**
 * A fragment showing a paged RecyclerView: pulling down reloads the first page (type 1), reaching
 * the last row loads the next one (type 2). Each page's result becomes rows through parseData;
 * a first page without rows calls onEmptyData.
 */
public class RecycleViewListFragment<T extends BaseUIFragmentHelper, K> extends BaseUIFragment<T> {

    protected static final int ACTION_LIST = 1;
    protected static final int TYPE_FIRST_PAGE = 1;
    protected static final int TYPE_NEXT_PAGE = 2;

    protected LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    protected SingleRecycleViewAdapter<K> listAdapter;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        refreshLayout = new SwipeRefreshLayout(getActivity());
        recyclerView = new LoadMoreRecyclerView(getActivity());
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listAdapter = createAdapter();
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only isLoading holds back a request here, so a list whose data has run out keeps
                // asking for next pages each time its last row comes into sight.
                if (!isLoading()) {
                    loadData(ACTION_LIST, TYPE_NEXT_PAGE);
                }
            }
        });
        return refreshLayout;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    protected SingleRecycleViewAdapter<K> createAdapter() {
        return null;
    }

    public List<K> parseData(BaseObject result) {
        return null;
    }

    protected void onEmptyData() {
    }

    public void refresh() {
        loadData(ACTION_LIST, TYPE_FIRST_PAGE);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        refreshLayout.setRefreshing(false);
        List<K> rows = parseData(result);
        // If createAdapter and parseData are left as they are, both return null and no rows are
        // ever placed.
        if (rows != null && listAdapter != null) {
            if (type == TYPE_NEXT_PAGE) {
                listAdapter.getItems().addAll(rows);
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setItems(rows);
            }
        }
        // Only a first page reports emptiness: a first page that parses to null or to no rows
        // calls onEmptyData, even when a null result has left earlier rows in the adapter, while
        // an empty next page calls nothing.
        if (type != TYPE_NEXT_PAGE && (rows == null || rows.isEmpty())) {
            onEmptyData();
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        refreshLayout.setRefreshing(false);
    }
}
