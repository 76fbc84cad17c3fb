/*
 * Supplies a pinned list's row and header views as text views built in code and wraps each in its
 * holder. Binding and section lookup are left to subclasses, whose holder casts rely on these
 * views being TextViews.
 */
package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A pinned list of names under letter headers: each row and header is one text view.
 */
public abstract class SamplePinnedHeaderAdapter extends PinnedHeaderAdapter {

    public SamplePinnedHeaderAdapter(Context context, List items, List<Integer> sections) {
        super(context, items, sections);
    }

    private TextView newText(int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        // Padding of 12 density-independent pixels on every side, which is 36 pixels at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public View newItemView() {
        return newText(15, Color.parseColor("#626262"));
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.nameText = (TextView) view;
        return holder;
    }

    @Override
    public View newHeaderView() {
        TextView view = newText(13, Color.parseColor("#999999"));
        // Headers differ from rows by a smaller text size, their own text colour and a filled
        // background.
        view.setBackgroundColor(Color.parseColor("#f4f4f4"));
        return view;
    }

    @Override
    public ViewHolder createHeaderHolder(View view) {
        SectionViewHolder holder = new SectionViewHolder();
        holder.sectionText = (TextView) view;
        return holder;
    }
}
