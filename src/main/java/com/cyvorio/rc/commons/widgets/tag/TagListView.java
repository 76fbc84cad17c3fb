/*
 * Adapts a list of tags to the parent's array-based setTags, so the list's tags replace the
 * group's current ones.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The tags of a question's keyboard, in a flowing group.
 */
public class TagListView extends TagGroupView {

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuildTags(ArrayList<String> tags) {
        // A null list passes null on, which clears the group; an empty list gives an empty array
        // and also leaves no tags.
        setTags(tags == null ? null : tags.toArray(new String[tags.size()]));
    }
}
