/*
 * Shows every item of a DynamicBaseAdapter as a child of this vertical LinearLayout, with no
 * scrolling or view reuse. setAdapter builds all rows at once and does not watch the adapter, so
 * data changes appear only after setAdapter is called again. Each row gets one shared click
 * handler and its adapter position as its tag. The handler passes that position to the item click
 * listener.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DynamicListView extends LinearLayout{
    private DynamicBaseAdapter adapter;

    public DynamicListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupOrientation(attrs);
    }

    public DynamicListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupOrientation(attrs);
    }

    private void setupOrientation(AttributeSet attrs) {
        setOrientation(VERTICAL);
    }

    public DynamicBaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DynamicBaseAdapter adapter) {
        this.adapter = adapter;
        // A null adapter returns before removeAllViews, so the old rows stay on screen.
        if (adapter == null) {
            return;
        }

        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View v = adapter.getItemView(i, adapter.getItem(i), this);
            // Null views are skipped, so a child's index can differ from its tag; the tag keeps
            // the adapter position.
            if (v != null) {
                v.setOnClickListener(itemClickHandler);
                v.setTag(i);
                addView(v);
            }
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private OnClickListener itemClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer position tag; the same value is passed as both position and id.
            int position = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(DynamicListView.this, v, position, position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View parentView, View itemView, int position, long id);
    }
}
