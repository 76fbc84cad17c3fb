/*
 * Holds the item list of a RecyclerView adapter. Subclasses still make and bind the holders,
 * reading rows through getItem.
 */
package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of one kind of item; the subclass makes and binds the holders.
 */
public abstract class SingleRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private List<T> items = new ArrayList<T>();

    public SingleRecycleViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list, so getItemCount never fails. A given list is kept, not
        // copied, so later changes to it need another notify.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
