/*
 * Rebuilds the flow layout's children from an array of strings, one padded TextView per tag, and
 * replaces whatever tags were shown before.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvorio.rc.widgets.FlowLayout;

/**
 * A flowing group of tags.
 */
public class TagGroupView extends FlowLayout {

    public TagGroupView(Context context) {
        super(context);
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(String[] tags) {
        // Clearing comes first, so a null array empties the group instead of leaving the old tags.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            // The padding is 6 dp across and half that up and down: at density 1.5 that is 9 px
            // and 4 px, since the int division drops the half.
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setText(tag);
            addView(view);
        }
    }
}
