package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * A list of items of one kind; its items extend BaseListItem.
 */
public class SimpleRecycleView extends RecyclerView {

    /** The base of the items of such a list. */
    public static class BaseListItem implements Serializable {
    }

    public SimpleRecycleView(Context context) {
        super(context);
    }

    public SimpleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
