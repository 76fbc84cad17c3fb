package com.solsabex.framework.app.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A RecyclerView holder that keeps the row's child views by id once looked up.
 */
public class HashViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public HashViewHolder(View itemView) {
        super(itemView);
    }

    public void cacheView(int id) {
        views.put(id, itemView.findViewById(id));
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
