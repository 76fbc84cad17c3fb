package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one kind of item; the subclass makes each row in getView.
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private List<T> mItems = new ArrayList<T>();

    public SingleTypeAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Past either end there is no item: null, as callers that look at the next row expect.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
