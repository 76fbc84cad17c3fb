package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a ListFragment: the app's list that shows a loading footer and reports when its
 * last row comes into sight.
 */
public class LoadMoreListView extends com.cyvorio.rc.widgets.LoadMoreListView {

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
