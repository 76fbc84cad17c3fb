package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that tells its adapter when it only measures its rows (isMeasuring, also named
 * skipBinding), so that the adapter can leave out the costly parts of a row.
 */
public class NewListView extends ListView {

    public boolean isMeasuring;
    public boolean skipBinding;

    public NewListView(Context context) {
        super(context);
    }

    public NewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isMeasuring = true;
        skipBinding = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            isMeasuring = false;
            skipBinding = false;
        }
    }
}
