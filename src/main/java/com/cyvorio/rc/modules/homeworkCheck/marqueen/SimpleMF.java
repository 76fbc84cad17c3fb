/*
 * Turns a list of items into white, centred, single-line TextViews, one for each item.
 * SimpleMarqueeView.setMarqueeFactory then adds these views as its pages, so setData has to run
 * before the factory is handed over.
 */
package com.cyvorio.rc.modules.homeworkCheck.marqueen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one line of text for each item that a SimpleMarqueeView turns through.
 */
public class SimpleMF<E> {

    private final Context context;
    private final List<TextView> views = new ArrayList<TextView>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<E> data) {
        // The old views are dropped first, so passing null leaves the factory with no views.
        views.clear();
        if (data == null) {
            return;
        }
        for (E item : data) {
            TextView view = new TextView(context);
            // Each line is the item's toString; a null item shows as "null".
            view.setText(String.valueOf(item));
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            views.add(view);
        }
    }

    public List<TextView> getMarqueeViews() {
        // Returns the live list, not a copy.
        return views;
    }
}
