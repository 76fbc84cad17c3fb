package com.cyvorio.chmodule.widgets.marqueen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one line of text for each item of a marquee.
 */
public class SimpleMF<T extends CharSequence> {

    private final Context mContext;
    private final List<TextView> mViews = new ArrayList<TextView>();

    public SimpleMF(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        mViews.clear();
        if (data == null) {
            return;
        }
        for (T item : data) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setText(item);
            mViews.add(view);
        }
    }

    public List<TextView> getMarqueeViews() {
        return mViews;
    }
}
