/*
 * Supplies the item count, the items and one view per position to DynamicListView; subclasses fill
 * items, and a null list counts as empty.
 */
package com.cyvorio.rc.widgets;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DynamicBaseAdapter<T> {
    protected List<T> items;
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // Does not check for null or range; DynamicListView asks only for positions below
        // getCount.
        return items.get(position);
    }

    /**
     * 返回一个子视图，返回的视图可能需要添加点击事件
     */
    public abstract View getItemView(int position, T item, ViewGroup parent);
}
